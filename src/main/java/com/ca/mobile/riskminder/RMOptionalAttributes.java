/*
 * Lists the attributes a client application may switch off, each tagged with the key of the JSON
 * section it belongs to. RMDeviceInventoryImpl.disableAttributes reads that tag to choose a
 * collector, then disables the collector's Attributes constant with the same name.
 */
package com.ca.mobile.riskminder;

/**
 * This Interface contains all the attributes which can be disabled by  the client Application.
 *
 */
public interface RMOptionalAttributes {
public String SYSTEM="system";
public String SCREEN="screen";
public String TELEPHONY="telephony";
public String WIFI="wifi";
public String BLUETOOTH="bluetooth";
public String CAMERA="camera";
public String EXTRA="extra";
public String LOCATION="location";
/**
 * Each name must match a constant in that collector's Attributes enum, because the lookup is
 * valueOf(name). LATITUDE or LONGITUDE instead disable the whole location block.
 */
public enum optionalAttributes{	
LATITUDE(LOCATION),
LONGITUDE(LOCATION),
NETMASK(WIFI),
BROADCAST(WIFI),
GATEWAY(WIFI),
CONNECTED(WIFI),
FRONT_CAM_SUPPORTED_PICTURE_FORMATS(CAMERA),
REAR_CAM_SUPPORTED_PICTURE_FORMATS(CAMERA),
FRONT_CAM_SUPPORTED_PICTURE_SIZES(CAMERA),
REAR_CAM_SUPPORTED_PICTURE_SIZES(CAMERA),
NUMBER_OF_CAMERAS(CAMERA),
REAR_CAM(CAMERA),
FRONT_CAM(CAMERA),
AUTO_FOCUS(CAMERA),
FLASH(CAMERA),
MAC_ADDRESS(BLUETOOTH),
SUPPORTED(BLUETOOTH),
BLUETOOTH_CONNECTED(BLUETOOTH),
CARRIER_NAME(TELEPHONY),
IS_ROAMING_NETWORK(TELEPHONY),
CARRIER_ISO_COUNTRY_CODE(TELEPHONY),
NETWORK_TYPE(TELEPHONY),
SIM_OPERATOR_NAME(TELEPHONY),
CARRIER_MOBILE_COUNTRY_CODE(TELEPHONY),
CARRIER_MOBILE_NETWORK_CODE(TELEPHONY),
SIM_ISO_COUNTRY_CODE(TELEPHONY),
PHONE_TYPE(TELEPHONY),
RADIO(SYSTEM),
DEBUGGER_ATTACHED(SYSTEM),
LOCALE(SYSTEM), 
ACCOUNT(EXTRA),
SECURITY_POLICY(EXTRA);	
	optionalAttributes(String obj)
	{
		// The section key is fixed per constant; ACCOUNT keeps "extra", for example.
		JSONObj=obj;
	}
	String JSONObj;
	public String getJsonObj()
	{
		return JSONObj;		
	}	
}
}
