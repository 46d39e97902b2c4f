/*
 * Builds a JSON object of mobile-network and SIM facts about the device, reading each value from
 * the platform telephony service and from the network interfaces. The entry point, getDetails,
 * reads every attribute in turn. It relies on private helpers that turn phone-type and
 * network-type codes into labels, read the device ID and find a local IPv4 address, and it writes
 * all values into the object at once at the end. The Attributes constants carry process-wide
 * enable flags that getDetails checks on every call, so disabling one affects all later
 * collections. Each value is the NULL marker when unavailable, the DISABLED marker when switched
 * off, or the real reading.
 */
package com.ca.mobile.riskminder;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

class RMTelephonyDetails {
	/**
	 * This enum represents the elements in the Telephony information section
	 */
	public enum Attributes {
		CARRIER_NAME,
		IS_ROAMING_NETWORK,
		CARRIER_ISO_COUNTRY_CODE,
		NETWORK_TYPE,
		SIM_OPERATOR_NAME,
		CARRIER_MOBILE_COUNTRY_CODE,
		CARRIER_MOBILE_NETWORK_CODE,
		SIM_ISO_COUNTRY_CODE,
		PHONE_TYPE;
		
		/**
		 * The flag lives in the single shared enum constant, so disable() affects every instance
		 * and every later call, and nothing shown here sets it back to true.
		 */
		boolean isEnabled = true; // By default, all attributes are enabled.

		public void disable() {
			this.isEnabled = false;
		}		
	}

	/**
	 * Key names under which getDetails writes each value; they are non-final statics, so
	 * reassigning one renames that key for every object built afterwards.
	 */
	static String CARRIER_NAME = "carrierName";
	static String CARRIER_ISO_COUNTRY_CODE = "carrierIsoCountryCode";
	static String NETWORK_TYPE = "networkType";
	static String PHONE_TYPE = "phoneType";
	static String SIM_ISO_COUNTRY_CODE = "simIsoCountryCode";
	static String SIM_OPERATOR_NAME = "simOperatorName";
	static String SIM_SERIAL_NUMBER = "simSerialNumber";
	static String SUBSCRIBER_ID = "subscriberId";
	static String CELL_IP_ADDRESS = "cellIpAddress";
	static String IS_ROAMING_NETWORK = "isRoamingNetwork";
	static String IMEI_NUMBER = "imeiNumber";
	static String CARRIER_MOBILE_COUNTRY_CODE = "carrierMobileCountryCode";
	static String CARRIER_MOBILE_NETWORK_CODE = "carrierMobileNetworkCode";
	/**
	 * Static, so the device ID from the most recent getDetails call is shared by all instances and
	 * overwritten on each call.
	 */
	static Object  imei;
	/**
	 * Cellular IPv4 address written under the cellIpAddress key; it is only recomputed when the
	 * Wi-Fi address passed in is the NULL marker, otherwise it keeps its earlier value, which
	 * starts as NULL.
	 */
	public Object ipAddress = RMConstants.JSONKEYS.NULL;
	
	/**
	 * Every local starts as the NULL marker so that an attribute which cannot be read still gets
	 * an entry; wifiIPAddress must not be null, since a null would throw at its equals call, fall
	 * into the generic catch and yield an empty object.
	 */
	protected JSONObject getDetails(Context context,Object wifiIPAddress) throws RMError {
		JSONObject telephonyObject = new JSONObject();
		Object networkOperator = RMConstants.JSONKEYS.NULL;
		Object networkOperatorName = RMConstants.JSONKEYS.NULL;
		Object simOperatorName = RMConstants.JSONKEYS.NULL;
		Object 	networkISOCountryCode = RMConstants.JSONKEYS.NULL;
		Object  currentNetworkType = RMConstants.JSONKEYS.NULL,
				phoneType = RMConstants.JSONKEYS.NULL;
				Object carrierMobileCountryCode = RMConstants.JSONKEYS.NULL;
				Object carrierMobileNetworkCode = RMConstants.JSONKEYS.NULL;
				Object  simISOCountryCode = RMConstants.JSONKEYS.NULL,
				simSerialNo = RMConstants.JSONKEYS.NULL,
				subscriberId = RMConstants.JSONKEYS.NULL;
		
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			// Pattern repeated for each attribute: a cleared flag gives DISABLED, a missing
			// service leaves NULL, and a null or empty reading is collapsed to NULL so a key never
			// holds an empty string.
			if(Attributes.CARRIER_NAME.isEnabled){
				if (telephonyManager != null) {
					networkOperatorName=telephonyManager
					.getNetworkOperatorName();
					if(networkOperatorName==null || networkOperatorName.toString().isEmpty()){
						networkOperatorName=RMConstants.JSONKEYS.NULL;
					}
				}
			}
			else
				networkOperatorName = RMConstants.JSONKEYS.DISABLED;
			
			if(Attributes.CARRIER_MOBILE_COUNTRY_CODE.isEnabled){
				// Operator codes are read only while the SIM is ready, otherwise the value stays
				// NULL; the operator string is the country code followed by the network code, so
				// for "12345" the first three characters give "123".
				if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
					networkOperator = telephonyManager.getNetworkOperator();
					if(networkOperator!=null && networkOperator.toString().length() >= 3 )
						carrierMobileCountryCode = networkOperator.toString().substring(0, 3);
				}
			}
			else
				carrierMobileCountryCode = RMConstants.JSONKEYS.DISABLED;
			if(Attributes.CARRIER_MOBILE_NETWORK_CODE.isEnabled){
				if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
					networkOperator = telephonyManager.getNetworkOperator();
					// Length must exceed 3 so the remainder is non-empty: "12345" gives "45",
					// while a bare "123" leaves this value NULL even though the country code was
					// filled.
					if(networkOperator != null && networkOperator.toString().length() > 3 )
						carrierMobileNetworkCode = networkOperator.toString().substring(3);
				}
			}
			else
				carrierMobileNetworkCode = RMConstants.JSONKEYS.DISABLED;
			if(Attributes.SIM_OPERATOR_NAME.isEnabled){
				if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
					simOperatorName=telephonyManager.getSimOperatorName();
					if(simOperatorName==null || simOperatorName.toString().isEmpty()){
						simOperatorName=RMConstants.JSONKEYS.NULL;
					}
				}
			}
			else
				simOperatorName = RMConstants.JSONKEYS.DISABLED;
			if(Attributes.CARRIER_ISO_COUNTRY_CODE.isEnabled){
				if (telephonyManager != null ) {
					networkISOCountryCode = telephonyManager
					.getNetworkCountryIso();
					if(networkISOCountryCode==null || networkISOCountryCode.toString().isEmpty()){
						networkISOCountryCode=RMConstants.JSONKEYS.NULL;
					}
				}
			}
			else
				networkISOCountryCode = RMConstants.JSONKEYS.DISABLED;

			// getNetworkType returns "UNKNOWN" for codes it does not list, so NULL here arises
			// only when the telephony service is missing.
			if(Attributes.NETWORK_TYPE.isEnabled){
				currentNetworkType = getNetworkType(context);
				if(currentNetworkType==null || currentNetworkType.toString().isEmpty()){
					currentNetworkType=RMConstants.JSONKEYS.NULL;
				}
			}
			else
				currentNetworkType = RMConstants.JSONKEYS.DISABLED;
			if(Attributes.PHONE_TYPE.isEnabled){
				phoneType = getPhoneType(context);
				if(phoneType==null || phoneType.toString().isEmpty()){
					phoneType=RMConstants.JSONKEYS.NULL;
				}
			}
			else
				phoneType = RMConstants.JSONKEYS.DISABLED;
			if(Attributes.SIM_ISO_COUNTRY_CODE.isEnabled){
				if (telephonyManager != null ) {
					simISOCountryCode = telephonyManager.getSimCountryIso();
					if(simISOCountryCode==null || simISOCountryCode.toString().isEmpty()){
						simISOCountryCode=RMConstants.JSONKEYS.NULL;
					}
				}
			}
			else
				simISOCountryCode = RMConstants.JSONKEYS.DISABLED;
			// SIM serial and subscriber ID have no enable flag; the inner catch stops a missing
			// phone-state permission from aborting the remaining attributes, and the logged
			// exception leaves these values unset.
			try {
				if (telephonyManager != null ) {
					simSerialNo=telephonyManager
							.getSimSerialNumber();
					subscriberId=telephonyManager.getSubscriberId();
					if(simSerialNo==null || simSerialNo.toString().isEmpty()){
						simSerialNo=RMConstants.JSONKEYS.NULL;
					}
					if(subscriberId==null || subscriberId.toString().isEmpty()){
						subscriberId=RMConstants.JSONKEYS.NULL;
					}
				}
			}
			catch(SecurityException e){
				RMDebugLog.d("READ_PHONE_STATE Mandatory permissions are not given",e);
			}
			if(wifiIPAddress.equals(RMConstants.JSONKEYS.NULL)){
				ipAddress = getLocalIpAddress();
				if(ipAddress.toString().equalsIgnoreCase("0.0.0.0")){
					ipAddress = RMConstants.JSONKEYS.NULL;
				}
			}
			// Roaming is written as a boolean; it stays NULL when the service is missing.
			Object roaming = RMConstants.JSONKEYS.NULL;
			if(Attributes.IS_ROAMING_NETWORK.isEnabled){
				if(telephonyManager!=null)
				{
					if (telephonyManager.isNetworkRoaming())
					{
						roaming = true;
					}else{
						roaming = false;
					}
				}
			}
			else
				roaming = RMConstants.JSONKEYS.DISABLED;
			// The device ID is always collected, with no enable flag; getIMEINumber returns NULL
			// on failure, and a null or empty ID is collapsed to NULL here.
			imei=getIMEINumber(context);
			if(imei==null || imei.toString().isEmpty()){
				imei=RMConstants.JSONKEYS.NULL;
			}
			
			// All puts come after every read, so an exception from any read skips them and the
			// generic catch returns an empty object; only JSON errors reach the caller, wrapped as
			// RMError.
			telephonyObject.put(IMEI_NUMBER, imei);
			
			telephonyObject.put(CARRIER_ISO_COUNTRY_CODE,
					networkISOCountryCode);
			telephonyObject.put(CARRIER_NAME, networkOperatorName);
			telephonyObject.put(CARRIER_MOBILE_COUNTRY_CODE, carrierMobileCountryCode);
			telephonyObject.put(SIM_OPERATOR_NAME, simOperatorName);
			telephonyObject.put(CARRIER_MOBILE_NETWORK_CODE, carrierMobileNetworkCode);
			telephonyObject.put(NETWORK_TYPE, currentNetworkType);
			telephonyObject.put(PHONE_TYPE, phoneType);
			telephonyObject.put(SIM_ISO_COUNTRY_CODE, simISOCountryCode);
			telephonyObject.put(IS_ROAMING_NETWORK, roaming);
			telephonyObject.put(CELL_IP_ADDRESS,  ipAddress); 
			telephonyObject.put(SIM_SERIAL_NUMBER, simSerialNo);
			telephonyObject.put(SUBSCRIBER_ID, subscriberId);

		} catch (JSONException e) {
			RMDebugLog.d(RMConstants.ErrorCodes.JSON_ERROR + RMConstants.ErrorMessages.JSON_ERROR_MSG,e);
			throw new RMError(e,RMConstants.ErrorCodes.JSON_ERROR,
					RMConstants.ErrorMessages.JSON_ERROR_MSG);
		} catch (Exception e) {
			RMDebugLog.d("1005Exception while extracting the telephony details.", e);
		}
		return telephonyObject;
	}
	
	/**
	 * Returns the device ID or the NULL marker; permission and other exceptions are logged and
	 * swallowed. The raw ID may still be null or empty, which getDetails normalises.
	 */
	private static Object getIMEINumber(Context context){
		Object identifier = RMConstants.JSONKEYS.NULL;
		try{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			identifier = tm.getDeviceId();
		}
		}
		catch(SecurityException e){
			RMDebugLog.d("READ_PHONE_STATE Mandatory permissions are not given");
		}
		catch(Exception e){
			RMDebugLog.d("Exception while extracting IMEI Number");
		}
		return identifier;
	}

	/**
	 * Maps the platform phone-type code to a label; any code that the chosen switch does not list
	 * leaves the NULL marker.
	 */
	private static Object getPhoneType(Context context) throws Exception
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Object phoneType = RMConstants.JSONKEYS.NULL;
		if (tm != null)
		{
			// The two switches differ only in the SIP case, which this branch, for API levels up
			// to GINGERBREAD_MR1, does not list, so a SIP code yields NULL there.
			if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
			{
				switch (tm.getPhoneType()) {

				case (TelephonyManager.PHONE_TYPE_GSM):
					phoneType = "GSM";
					break;

				case (TelephonyManager.PHONE_TYPE_NONE):
					phoneType = "NONE";
					break;

				case (TelephonyManager.PHONE_TYPE_CDMA):
					phoneType = "CDMA";
					break;

				default:	
					break;
				}
			}
			else{
				switch (tm.getPhoneType()) {

				case (TelephonyManager.PHONE_TYPE_GSM):
					phoneType = "GSM";
					break;

				case (TelephonyManager.PHONE_TYPE_NONE):
					phoneType = "NONE";
					break;

				case (TelephonyManager.PHONE_TYPE_CDMA):
					phoneType = "CDMA";
					break;

				case (TelephonyManager.PHONE_TYPE_SIP):
					phoneType = "SIP";
					break;

				default:
					break;
				}
			}

		} 
		return phoneType;
	}

	/**
	 * Picks one of three switches by API level: up to GINGERBREAD_MR1, up to HONEYCOMB adding LTE
	 * and eHRPD, and later levels also adding HSPA+. Any other code yields "UNKNOWN", and the NULL
	 * marker is returned only when the service is missing; labels are returned exactly as written,
	 * spaces included.
	 */
	private static Object getNetworkType(Context context) throws Exception
	{
		TelephonyManager tm =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Object type = RMConstants.JSONKEYS.NULL;
		if (tm != null)
		{
			if( android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ){
				switch (tm.getNetworkType()) {

				case (TelephonyManager.NETWORK_TYPE_GPRS):
					type = "GPRS";
					break;

				case (TelephonyManager.NETWORK_TYPE_EDGE):
					type = "EDGE";
					break;

				case (TelephonyManager.NETWORK_TYPE_UMTS):
					type = "UMTS";
					break;

				case (TelephonyManager.NETWORK_TYPE_CDMA):
					type = "CDMA: Either IS95A or IS95B";
					break;


				case (TelephonyManager.NETWORK_TYPE_HSDPA):
					type = "HSDPA ";
					break;

				case (TelephonyManager.NETWORK_TYPE_HSPA):
					type = "HSDPA ";
					break;

				case (TelephonyManager.NETWORK_TYPE_HSUPA):
					type = "HSUPA";
					break;

				case (TelephonyManager.NETWORK_TYPE_IDEN):
					type = "iDEN";
					break;

				default:
					type = "UNKNOWN";
					break;

				}
			}

			else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB){
				switch (tm.getNetworkType()) {

				case (TelephonyManager.NETWORK_TYPE_GPRS):
					type = "GPRS";
					break;

				case (TelephonyManager.NETWORK_TYPE_EDGE):
					type = "EDGE";
					break;

				case (TelephonyManager.NETWORK_TYPE_UMTS):
					type = "UMTS";
					break;

				case (TelephonyManager.NETWORK_TYPE_CDMA):
					type = "CDMA: Either IS95A or IS95B";
					break;


				case (TelephonyManager.NETWORK_TYPE_HSDPA):
					type = "HSDPA ";
					break;

				case (TelephonyManager.NETWORK_TYPE_HSPA):
					type = "HSDPA ";
					break;

				case (TelephonyManager.NETWORK_TYPE_HSUPA):
					type = "HSUPA";
					break;

				case (TelephonyManager.NETWORK_TYPE_IDEN):
					type = "iDEN";
					break;

				case (TelephonyManager.NETWORK_TYPE_LTE):
					type = "LTE";
					break;

				case (TelephonyManager.NETWORK_TYPE_EHRPD):
					type = " eHRPD ";
					break;

				default:
					type = "UNKNOWN";
					break;
				}
			}
			else{
				switch (tm.getNetworkType()) {

				case (TelephonyManager.NETWORK_TYPE_GPRS):
					type = "GPRS";
					break;

				case (TelephonyManager.NETWORK_TYPE_EDGE):
					type = "EDGE";
					break;

				case (TelephonyManager.NETWORK_TYPE_UMTS):
					type = "UMTS";
					break;

				case (TelephonyManager.NETWORK_TYPE_CDMA):
					type = "CDMA: Either IS95A or IS95B";
					break;


				case (TelephonyManager.NETWORK_TYPE_HSDPA):
					type = "HSDPA ";
					break;

				case (TelephonyManager.NETWORK_TYPE_HSPA):
					type = "HSDPA ";
					break;

				case (TelephonyManager.NETWORK_TYPE_HSUPA):
					type = "HSUPA";
					break;

				case (TelephonyManager.NETWORK_TYPE_IDEN):
					type = "iDEN";
					break;

				case (TelephonyManager.NETWORK_TYPE_LTE):
					type = "LTE";
					break;

				case (TelephonyManager.NETWORK_TYPE_EHRPD):
					type = " eHRPD ";
					break;

				case (TelephonyManager.NETWORK_TYPE_HSPAP):
					type = "HSPA+ ";
					break;

				default:
					type = "UNKNOWN";
					break;

				}
			}
		}
		else{
			RMDebugLog.d("Exception while extracting the telephony details.");
		}
		return type;
	}

	
	/** Returns the Mobile Data Connection's IP address */
	private Object getLocalIpAddress() {
		// Walks every address of every interface and keeps the last non-loopback IPv4 one, so when
		// there are several candidates the later one wins; with none it returns NULL, and on an
		// exception it returns whatever was found before the failure.
		Object ipAddress = RMConstants.JSONKEYS.NULL;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// The IPv4 test is applied to the textual host address, which filters out IPv6
					// entries.
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()) ) {
						ipAddress=inetAddress.getHostAddress();
					}	
				}
			}
		} catch (SecurityException e) {
			RMDebugLog.d("INTERNET Mandatory permissions are not given",e);
		}
		catch (Exception e) {
			RMDebugLog.d("Exception while extracting Mobile Data Connection Information", e);
		}
		return ipAddress;
	}

}
