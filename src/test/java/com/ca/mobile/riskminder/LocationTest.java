package com.ca.mobile.riskminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;
import org.junit.Test;

public class LocationTest extends SdkTestBase {

	@Test
	public void eachRequestIsAnsweredOnce() throws Exception {
		setPermission(Manifest.permission.ACCESS_FINE_LOCATION, false);
		assertEquals(JSONObject.NULL, collect().getJSONObject("location").get("latitude"));

		setPermission(Manifest.permission.ACCESS_FINE_LOCATION, true);
		enableLocationProviders();
		responses.clear();
		inventory().collectDeviceDNA(this);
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
}
