/*
 * Tests the wifi section and getDeviceIPAddress against a shadowed WifiManager: the address comes
 * from wifi while it is connected, else from the telephony section, and netmask, gateway and
 * broadcast come from the DHCP info.
 */
package com.ca.mobile.riskminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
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
		// Builds a connection with the given address and turns wifi on, so the wifi section reads
		// connected.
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
		// String.valueOf turns the cell address, JSON null included, into the text compared with
		// the device address.
		assertEquals(String.valueOf(signature.getJSONObject("telephony").get("cellIpAddress")),
				inventory().getDeviceIPAddress());
	}

	/** 192.168.1.x as Android packs it in an int: the first byte lowest. */
	private static int address(int last) {
		// For address(23), 23<<24 | 1<<16 | 168<<8 | 192 holds the bytes 192, 168, 1, 23 from
		// lowest to highest.
		return last << 24 | 1 << 16 | 168 << 8 | 192;
	}

	@Test
	public void addressesComeFromTheConnectionAndDhcpInfo() throws Exception {
		connect("192.168.1.23");
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = address(23);
		dhcp.gateway = address(1);
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wifiManager()).setDhcpInfo(dhcp);

		JSONObject wifi = collect().getJSONObject("wifi");
		assertEquals(true, wifi.get("connected"));
		assertEquals("192.168.1.23", wifi.get("ipAddress"));
		assertEquals("255.255.255.0", wifi.get("netmaskAddress"));
		assertEquals("192.168.1.1", wifi.get("gatewayAddress"));
		assertEquals("192.168.1.255", wifi.get("broadcastAddress"));
	}
}
