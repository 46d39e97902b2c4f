package com.ca.mobile.riskminder;

import static org.junit.Assert.assertEquals;

import android.Manifest;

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
}
