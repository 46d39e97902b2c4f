/*
 * Tests how the location section waits for a fix: each request is answered exactly once, by a fix
 * or by its timeout, and overlapping requests keep separate answers. Time moves only through
 * idle() on the main looper, so waits are counted in simulated milliseconds.
 */
package com.ca.mobile.riskminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class LocationTest extends SdkTestBase {

	@Test
	public void eachRequestIsAnsweredOnce() throws Exception {
		// Without fine location the section answers at once, with null latitude, inside
		// collect()'s zero-time idle.
		setPermission(Manifest.permission.ACCESS_FINE_LOCATION, false);
		assertEquals(JSONObject.NULL, collect().getJSONObject("location").get("latitude"));

		setPermission(Manifest.permission.ACCESS_FINE_LOCATION, true);
		enableLocationProviders();
		responses.clear();
		inventory().collectDeviceDNA(this);
		// With providers enabled nothing comes at 0 ms; the one answer arrives at 3000 ms with
		// null coordinates, and ten more seconds bring no second answer.
		idle(0);
		assertEquals(0, responses.size());
		idle(3000);
		assertEquals(1, responses.size());
		JSONObject location = lastSignature().getJSONObject("location");
		assertEquals(JSONObject.NULL, location.get("latitude"));
		assertEquals(JSONObject.NULL, location.get("longitude"));
		idle(10000);
		assertEquals(1, responses.size());
	}

	@Test
	public void aFixFillsTheCoordinates() throws Exception {
		enableLocationProviders();
		inventory().collectDeviceDNA(this);
		idle(0);
		assertEquals(0, responses.size());

		// Fixes from both providers yield one answer only, with no error and the coordinates 48.85
		// and 2.35 of the fix.
		for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
			Location fix = new Location(provider);
			fix.setLatitude(48.85);
			fix.setLongitude(2.35);
			shadowOf(locationManager()).simulateLocation(fix);
		}
		idle(10000);
		assertEquals(1, responses.size());
		assertNull(errors.get(0));
		JSONObject location = lastSignature().getJSONObject("location");
		assertEquals(48.85, location.getDouble("latitude"), 0);
		assertEquals(2.35, location.getDouble("longitude"), 0);
	}

	@Test
	public void overlappingRequestsAreEachAnsweredOnce() throws Exception {
		final List<String> second = new ArrayList<>();
		RMDeviceInventoryResponseCallBack secondCaller = new RMDeviceInventoryResponseCallBack() {
			public void onResponse(String ddna, RMError error) { second.add(ddna); }
			public void storeRMDeviceId(String rmDeviceID) {}
			public void deleteRMDeviceId() {}
			public String getRMDeviceId() { return null; }
		};
		enableLocationProviders();

		// Both time out: the older request is answered at its own timeout.
		inventory().collectDeviceDNA(this);
		idle(1000);
		inventory().collectDeviceDNA(secondCaller);
		idle(10000);
		// Each caller gets exactly one answer, so the second request neither takes over nor drops
		// the first one's callback.
		assertEquals(1, responses.size());
		assertEquals(1, second.size());

		// The older request listens to the network, the newer one, made offline, to GPS; a
		// network fix answers the older one and leaves the newer one its timeout.
		responses.clear();
		// Both lists are emptied so the counts below cover only the second round.
		second.clear();
		inventory().collectDeviceDNA(this);
		idle(1000);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		inventory().collectDeviceDNA(secondCaller);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.85);
		fix.setLongitude(2.35);
		shadowOf(locationManager()).simulateLocation(fix);
		idle(10000);
		// One answer each within ten seconds: the fix for the older request, the timeout for the
		// newer.
		assertEquals(1, responses.size());
		assertEquals(1, second.size());
	}
}
