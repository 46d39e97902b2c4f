package com.ca.mobile.riskminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

public class RMWifiDetailsTest extends SdkTestBase {

	private WifiManager wifiManager() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	private void connect(String address) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(address));
		shadowOf(wifiManager()).setConnectionInfo(info);
		wifiManager().setWifiEnabled(true);
	}

	@Test
	public void theIpAddressIsWifisWhileItHasOneElseTheCellularLookups() throws Exception {
		connect("192.168.1.23");
		assertEquals("192.168.1.23", collect().getJSONObject("wifi").get("ipAddress"));
		assertEquals("192.168.1.23", inventory().getDeviceIPAddress());

		wifiManager().setWifiEnabled(false);
		JSONObject signature = collect();
		assertEquals(false, signature.getJSONObject("wifi").get("connected"));
		assertEquals(JSONObject.NULL, signature.getJSONObject("wifi").get("ipAddress"));
		assertEquals(String.valueOf(signature.getJSONObject("telephony").get("cellIpAddress")),
				inventory().getDeviceIPAddress());
	}
}
