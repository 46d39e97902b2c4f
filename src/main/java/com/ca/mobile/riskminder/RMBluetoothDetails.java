/*
 * Reports Bluetooth facts for the device JSON: whether an adapter exists and its MAC address. Each
 * Attributes constant carries an on/off flag shared across the process, and both getDummyJSON and
 * getBluetoothDetailsJSONObj read it. A disabled attribute yields the DISABLED marker instead of a
 * value. getDummyJSON builds placeholder output with one given value for every enabled key, while
 * getBluetoothDetailsJSONObj queries the real adapter.
 */
package com.ca.mobile.riskminder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

class RMBluetoothDetails {



    /**
     * Enum constants are singletons, so a disable() call changes what every later call in the
     * process reports; no shown method turns a flag back on.
     */
    public enum Attributes {
        MAC_ADDRESS("macAddress"), SUPPORTED("supported");

        boolean isEnabled = true;
        String displayString;

        Attributes(String displayName) {
            displayString = displayName;
            isEnabled = true;
        }

        public void disable() {
            this.isEnabled = false;
        }
    }

    public static JSONObject getDummyJSON(Object expected) throws RMError {
        JSONObject dummyJson = new JSONObject();
        try {

            for (Attributes attribute : RMBluetoothDetails.Attributes
                    .values()) {
                // Example: with MAC_ADDRESS disabled, getDummyJSON(JSONObject.NULL) yields
                // macAddress set to the disabled marker and supported set to JSON null.
                Object dummy = attribute.isEnabled ? expected : RMConstants.JSONKEYS.DISABLED;
                dummyJson.put(attribute.displayString,dummy);
            }

            return dummyJson;
        } catch (JSONException e) {
            RMDebugLog.d(RMConstants.ErrorCodes.JSON_ERROR + RMConstants.ErrorMessages.JSON_ERROR_MSG, e);
            throw new RMError(e, RMConstants.ErrorCodes.JSON_ERROR, RMConstants.ErrorMessages.JSON_ERROR_MSG);
        }
    }

    //JSON Keys
    static String MAC_ADDRESS = "macAddress";
    /**
     * These keys must stay equal to the Attributes display strings, because getDummyJSON writes by
     * display string and getBluetoothDetailsJSONObj writes by these fields.
     */
    static String SUPPORTED = "supported";
    static String CONNECTED = "connected";

    protected JSONObject getBluetoothDetailsJSONObj(Context context) throws RMError {
        JSONObject obj = new JSONObject();

        try{

            // The JSON null default stays in place when no adapter is found, so an enabled
            // macAddress key is still written.
            Object bluetoothAddress = RMConstants.JSONKEYS.NULL;
            boolean isSupported = true;

            // The connected key is written only in this all-disabled case; the other branch writes
            // just supported and macAddress.
            if(!Attributes.SUPPORTED.isEnabled && !Attributes.MAC_ADDRESS.isEnabled) {
                obj.put(CONNECTED, RMConstants.JSONKEYS.DISABLED);
                obj.put(MAC_ADDRESS, RMConstants.JSONKEYS.DISABLED);
                obj.put(SUPPORTED, RMConstants.JSONKEYS.DISABLED);
            } else {
            	BluetoothAdapter bAdapter = null;
            	// From API 18 the adapter comes from the BluetoothManager system service; older
            	// releases use the static default adapter.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            		
            	    final BluetoothManager bManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            		bAdapter = bManager.getAdapter();
            		
            	} else {
            		
            		bAdapter = BluetoothAdapter.getDefaultAdapter();
            		
            	} 
            	
                if (Attributes.SUPPORTED.isEnabled) {
                    // A null adapter is reported as no Bluetooth support on the device.
                    if (bAdapter != null) {
                        obj.put(SUPPORTED, true);
                    } else {
                        obj.put(SUPPORTED, false);
                    }
                } else {
                    obj.put(SUPPORTED, RMConstants.JSONKEYS.DISABLED);
                }
                if (Attributes.MAC_ADDRESS.isEnabled) {

                    if(bAdapter!=null) {
                        bluetoothAddress = bAdapter.getAddress();

                        // An empty address string is reported as JSON null, the same as a missing
                        // one.
                        if (bluetoothAddress==null || bluetoothAddress.toString().isEmpty()) {
                            bluetoothAddress = RMConstants.JSONKEYS.NULL;
                        }
                    }
                    obj.put(MAC_ADDRESS, bluetoothAddress);
                } else {
                    obj.put(MAC_ADDRESS, RMConstants.JSONKEYS.DISABLED);
                }
            }
        }  catch (JSONException e) {
            RMDebugLog.d(RMConstants.ErrorCodes.JSON_ERROR + RMConstants.ErrorMessages.JSON_ERROR_MSG, e);
            throw new RMError(e, RMConstants.ErrorCodes.JSON_ERROR, RMConstants.ErrorMessages.JSON_ERROR_MSG);
        }

        return obj;

    }
}
