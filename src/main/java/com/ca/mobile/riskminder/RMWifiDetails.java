/*
 * Builds a JSON object of Wi-Fi facts from the platform Wi-Fi service: whether Wi-Fi is on, the
 * MAC and IP addresses, and the netmask, gateway and broadcast addresses from the DHCP info.
 * getDetails reads each value, turns packed integer addresses into dotted strings with intToIP,
 * and also keeps the Wi-Fi IP in the ipAddress field. Shared enable flags on the Attributes
 * constants decide which values become the DISABLED marker, and getDummyJSON builds the
 * placeholder object used when permission is denied.
 */
package com.ca.mobile.riskminder;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONException;
import org.json.JSONObject;

class RMWifiDetails {

	/**
	 * This enum represents the Wi-Fi attributes
	 */
	public enum Attributes {
		CONNECTED("connected"), NETMASK("netmaskAddress"), GATEWAY(
				"gatewayAddress"), BROADCAST("broadcastAddress");

		/**
		 * Key under which the attribute is written; getDummyJSON uses it to fill placeholders.
		 */
		String displayString;
		/**
		 * One flag per shared constant, so disableAttribute affects every later collection, and
		 * nothing shown here turns it back on.
		 */
		boolean isEnabled;

		Attributes(String displayString) {
			this.displayString = displayString;
			this.isEnabled = true;
		}

		public void disable() {
			this.isEnabled = false;
		}

	}

	static String MAC_ADDRESS = "macAddress";
	static String IP_ADDRESS = "ipAddress";
	static String NETMASK = "netmaskAddress";
	static String GATEWAY = "gatewayAddress";
	static String BROADCAST = "broadcastAddress";
	static String CONNECTED = "connected";
	/**
	 * Per instance, and each collection uses a new instance, so it stays NULL while Wi-Fi is
	 * disabled.
	 */
	Object ipAddress = RMConstants.JSONKEYS.NULL;

	/**
	 * Fills only the four flagged keys with the given value, so the result has no macAddress or
	 * ipAddress entry.
	 */
	public static JSONObject getDummyJSON(Object expected) throws RMError {
		JSONObject dummyJson = new JSONObject();
		try {
			for (Attributes attribute : RMWifiDetails.Attributes.values()) {
				dummyJson.put(attribute.displayString, expected);
			}
			return dummyJson;
		} catch (JSONException e) {
			RMDebugLog.d(RMConstants.ErrorCodes.JSON_ERROR + RMConstants.ErrorMessages.JSON_ERROR_MSG,e);
			throw new RMError(e,RMConstants.ErrorCodes.JSON_ERROR,
					RMConstants.ErrorMessages.JSON_ERROR_MSG);
		}
	}

	public static void disableAttribute(Attributes attributeName) {
		attributeName.disable();
	}

	public JSONObject getDetails(Context context) throws RMError {
		JSONObject wifiObject = new JSONObject();
		try {
			Object macAddress = RMConstants.JSONKEYS.NULL,
					netmask = RMConstants.JSONKEYS.NULL,
					gateway = RMConstants.JSONKEYS.NULL,
					broadcast = RMConstants.JSONKEYS.NULL;
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// A permission failure from this call or any later one discards every value gathered
			// so far in favour of NULL placeholders.
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			if (Attributes.CONNECTED.isEnabled) {
				wifiObject.put(CONNECTED,
						wifiManager.isWifiEnabled());
			} else {
				wifiObject.put(CONNECTED,
						RMConstants.JSONKEYS.DISABLED);
			}

			if (wifiInfo != null) {
				macAddress = wifiInfo.getMacAddress();
				if (wifiManager.isWifiEnabled()) {
					int val = wifiInfo.getIpAddress();
					ipAddress = RMWifiDetails.intToIP(val);
				}
				if (macAddress == null || macAddress.toString().isEmpty()) {
					macAddress = RMConstants.JSONKEYS.NULL;
				}			
				if (ipAddress == null || ipAddress.toString().isEmpty()) {
					ipAddress = RMConstants.JSONKEYS.NULL;
				}

			} else {
				RMDebugLog.d("Exception while extracting wifi Mac Address and IP Address");
			}

			wifiObject.put(MAC_ADDRESS, macAddress);
			wifiObject.put(IP_ADDRESS, ipAddress);

			// Without DHCP info, the enabled netmask, gateway and broadcast values stay NULL.
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

			if (Attributes.NETMASK.isEnabled) {
				if (dhcpInfo != null) {
					netmask = intToIP(dhcpInfo.netmask);
				}
			} else {
				netmask = RMConstants.JSONKEYS.DISABLED;
			}

			if (Attributes.GATEWAY.isEnabled) {
				if (dhcpInfo != null) {
					gateway = intToIP(dhcpInfo.gateway);
					if (gateway == null || gateway.toString().isEmpty()) {
						gateway = RMConstants.JSONKEYS.NULL;
					}
				}
			} else {
				gateway= RMConstants.JSONKEYS.DISABLED;
			}


			if (Attributes.BROADCAST.isEnabled) {
				if (dhcpInfo != null) {
					broadcast = intToIP(dhcpInfo.ipAddress & dhcpInfo.netmask | ~dhcpInfo.netmask);
					if (broadcast == null || broadcast.toString().isEmpty()) {
						broadcast = RMConstants.JSONKEYS.NULL;
					}
				}
			} else {
				broadcast = RMConstants.JSONKEYS.DISABLED;
			}

			wifiObject.put(NETMASK, netmask);
			wifiObject.put(GATEWAY, gateway);
			wifiObject.put(BROADCAST, broadcast);

		} catch (SecurityException e) {
			RMDebugLog.d("ACCESS_WIFI_STATE Mandatory permissions are not given",e);
			// The placeholder object lacks the macAddress and ipAddress keys, unlike a normal
			// result.
			wifiObject = getDummyJSON(RMConstants.JSONKEYS.NULL);
		}

		catch (JSONException e) {
			RMDebugLog.d(RMConstants.ErrorCodes.JSON_ERROR + RMConstants.ErrorMessages.JSON_ERROR_MSG,e);
			throw new RMError(e,RMConstants.ErrorCodes.JSON_ERROR,
					RMConstants.ErrorMessages.JSON_ERROR_MSG);
		}

		return wifiObject;
	}

	public static Object intToIP(int i) {
		try{
			return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." +
					((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);	
		}
		catch(Exception e){
			RMDebugLog.d("Exception while generating IP Address",e);
			return RMConstants.JSONKEYS.NULL;
		}
	}


}
