package com.ca.mobile.riskminder;

import org.json.JSONObject;

/**
 * The RMConstants class contains all the constant values that are used within the RM SDK
 * 
 */
class RMConstants {



    /**
     * Key under which the device id is stored.
     */
    static final String RM_DEVICE_ID_KEY = "rmdeviceid";

    static final String RM_DNA_LIBRARY_VERSION = "8.1.0";

    /**
     * Both GPS timeouts are in milliseconds: 3000 is 3 s, and 10 * 1000 is 10 s.
     */
    static final int GPS_MINIMUM_DEFAULT_TIMEOUT = 3000;

    static final int GPS_MAXIMUM_DEFAULT_TIMEOUT = 10 * 1000;

    /**
     * This interface contains the Error codes that are displayed in the error messages
     *
     */
    protected interface ErrorCodes {

        /**
         * General Error code-Errors not defined
         */

        public static final int GENERAL_ERROR = 1001;

        /**
         * Error Obtaining the WiFi information
         */
        public static final int WIFI_ERROR = 1002;

        /**
         * Error obtaining the location information
         */
        public static final int LOCATION_ERROR = 1003;

        /**
         * Error displaying the Information of the screen
         */
        public static final int SCREEN_DETAILS_ERROR = 1004;

        /**
         * Error in the telephony details
         */
        public static final int TELEPHONY_DETAILS_ERROR = 1005;

        /**
         * Error in the device information
         */
        public static final int DEVICE_DETAILS_ERROR = 1006;

        /**
         * Error in JSON formatting
         */
        public static final int JSON_ERROR = 1007;

        /**
         * Error in Shared Preferences
         */
        public static final int SHARED_PREFERENCE_ERROR = 1008;

        /**
         * Error while collecting the Camera details
         */
        public static final int CAMERA_ERROR = 1009;

        /**
         * Bluetooth uses 1011. Code 1010 is not defined in this interface.
         */
        public static final int BLUETOOTH_ERROR = 1011;

    }

    /**
     * This interface contains the Error messages that are displayed in the error messages
     *
     */
    protected interface ErrorMessages {

        /**
         * Error Message for WIFI details
         */
        public static final String WIFI_ERROR_MSG = "Exception while extracting the wifi details";

        public static final String BLUETOOTH_ERROR_MSG = "Exception while extracting the bluetooth details";

        /**
         * Error Message for Location details
         */
        public static final String LOCATION_ERROR_MSG = "Exception while extracting Location Details";

        /**
         * Error Message for Screen details.
         */
        public static final String SCREEN_DETAILS_ERROR_MSG = "Exception while extracting the screen details.";

        /**
         * Error Message for telephony details.
         */
        public static final String TELEPHONY_DETAILS_ERROR_MSG = "Exception while extracting the telephony details.";

        /**
         * Error message for Device details.
         */
        public static final String DEVICE_DETAILS_ERROR_MSG = "Exception while extracting the devie details.";

        /**
         * Error message for JSON parse
         */
        public static final String JSON_ERROR_MSG = "Exception while preparing String Object which binds all the device DNA details.";

        /**
         * Error Message for camera details
         */
        public static final String CAMERA_ERROR_MSG = "Exception while extracting Camera Details";
        /**
         * Error Message for Memory details
         */
        public static final String MEMORY_ERROR_MSG = "Exception while extracting Memory Details";
        /**
         * Error Message for Hard Disk details.
         */
        public static final String HARD_DISK_ERROR_MSG = "Exception while extracting Hard Disk Details";
        /**
         * Error Message for Processor details.
         */
        public static final String PROCESSOR_ERROR_MSG = "Exception while extracting Processor Details";
        /**
         * Error message for wifi Information
         */
        public static final String WIFI_MAC_IP_ERROR_MSG = "Exception while extracting wifi Mac Address and IP Address";
        /**
         * Error Message for Network masking.
         */
        public static final String NETMASK_ERROR_MSG = "Exception while extracting wifi Netmask, Gateway and Broadcast Address";
        /**
         * Error message for mandatory permissions
         */
        public static final String MANDATORY_PERM_ERROR_MSG = "Mandatory permissions are not given";
        /**
         * Error message for permissions error
         */
        public static final String PERM_ERROR_MSG = "Required Permissions are not given";
        /**
         * Error message for the IMEI Information
         */
        public static final String IMEI_ERROR_MSG = "Exception while extracting IMEI Number";

        /**
         * Error message get the registered accounts
         */
        public static final String ACCOUNT_ERROR_MSG = "Exception while extracting Account Information";

        /**
         * Error message while handling cellular data details.
         */
        public static final String CELLULAR_DATA_ERROR_MSG = "Exception while extracting Mobile Data Connection Information";
    }

	

    /**
     * Device DNA JSON Keys interface
     *
     */
    interface JSONKEYS {

        String COLLECTOR = "collector";
        String COLLECTOR_VERSION = "collectorVersion";
        String SYSTEM = "system";
        String BROWSER = "browser";
        String SCREEN = "screen";
        String TELEPHONY = "telephony";
        String WIFI = "wifi";
        String EXTRA = "extra";
        String UUID = "uniqueDeviceId";
        String BLUETOOTH = "bluetooth";
        String LOCATION = "location";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String DEVICE_SIGNATURE = "deviceSignature";
        String CAMERA = "camera";
        String IP = "ipAddress";
        /**
         * Marker written in place of a value when an attribute is switched off. Keeping it
         * distinct from NULL lets "disabled" be told apart from "collected but unavailable".
         */
        String DISABLED = "__SDK_DISABLED__";
        /**
         * JSON null, used when a value could not be obtained. Putting a Java null instead would
         * drop the key from the object.
         */
        Object NULL = JSONObject.NULL;
        String USER_ENABLED = "userEnabled";
        String USER_AGENT = "userAgent";
    }

    /**
     * Location update spacing: 15000 ms (15 s) and a distance of 100.
     */
    static final int MINIMUM_TIME_INTERVAL = 15000;

    static final int MINIMUM_DISTANCE = 100;

    /**
     * Values for OS.
     */
    static final String ANDROID = "Android";
}
