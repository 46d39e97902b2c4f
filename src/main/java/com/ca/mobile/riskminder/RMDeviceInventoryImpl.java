package com.ca.mobile.riskminder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is class which implements  RMDeviceInventory class which is an
 * Singleton class.Only one instance of this class is created.<br>
 * <p>
 * This calss does the following.<br>
 * <ul>
 * <li> Setting the Debug mode.
 * <li> Collecting the device DNA information.
 * <li> Fetching GPS coordinates.
 * <li> Removing GPS listener.
 * </ul>
 */
public class RMDeviceInventoryImpl extends RMDeviceInventory{ 
	/**
	 * Shared by both factory methods; once set, later calls return this same object and ignore
	 * their context and mode arguments.
	 */
	private static RMDeviceInventory deviceInventory = null;
	private Context context = null;
	private String deviceID = null;
	private JSONObject jsonDNA = null;
	/**
	 * Static, so a timeout passed to the second factory method also applies to an instance that
	 * already exists.
	 */
	private static long GPSTimeOut = RMConstants.GPS_MINIMUM_DEFAULT_TIMEOUT;
	private DDNA_Mode mode = DDNA_Mode.DEFAULT;
	Object ipAddress = RMConstants.JSONKEYS.NULL;
	RMCameraDetails cameraObj;
	boolean locationDisable = false;
	boolean postListener = false;
/**Constructor */
	RMDeviceInventoryImpl(Context context,DDNA_Mode mode) {		
		this.context = context;		
		this.mode = mode;
		cameraObj=new RMCameraDetails();
	}	
	/* Returns only instance of Device Inventory collector */
	public static RMDeviceInventory getDeviceInventoryInstance(Context context,DDNA_Mode mode) {		
		// The null check is not synchronized, so two threads calling this at the same moment can
		// each create an instance.
		if (deviceInventory == null)
			deviceInventory = new RMDeviceInventoryImpl(context,mode);		
		return deviceInventory;
	}

/* Returns only instance of Device Inventory collector with the user-defined GPS timeout, clamped to 3 to 10 seconds.*/ 
	public static RMDeviceInventory getDeviceInventoryInstance(Context context,long gpsTimeOut,DDNA_Mode mode) {	
		// Clamped to the range 3000 to 10000 ms, so 500 becomes 3000 and 20000 becomes 10000.
		if(gpsTimeOut <= RMConstants.GPS_MINIMUM_DEFAULT_TIMEOUT) gpsTimeOut = RMConstants.GPS_MINIMUM_DEFAULT_TIMEOUT;
		else if(gpsTimeOut >= RMConstants.GPS_MAXIMUM_DEFAULT_TIMEOUT) gpsTimeOut = RMConstants.GPS_MAXIMUM_DEFAULT_TIMEOUT;	
		GPSTimeOut = gpsTimeOut;		
		if (deviceInventory == null)
			deviceInventory = new RMDeviceInventoryImpl(context,mode);	
		return deviceInventory;
	}
	
	
	/*This class is used to get the coordinate values from the GPS receiver.*/
	private class GPSCoordinates implements LocationListener {		

		private LocationManager locationManager = null;		
		private boolean isGPSNotResponded = true;
		private int handlerConstant;
		// Each request keeps the handler that holds its timeout, so it cancels that very message.
		private MessageHandler mJsonResponseHandler = null;
		private RMDeviceInventoryResponseCallBack callBack=null;
		/*This constructor accepts the context as an argument and gets,the location service from the Locationmanager and 
		 * place the Listener for getting the user current Latitude and Longitude values from the GPS.
		 */
		private GPSCoordinates(Context context,RMDeviceInventoryResponseCallBack listener) throws RMError {
			try {
callBack=listener;
									locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Message msg = new Message();
		// The id for the timeout message is taken from the clock; the cast to int keeps just the
		// low 32 bits of the millisecond value. The message carries this GPSCoordinates, so its
		// timeout answers this request even after a newer one has begun.
		handlerConstant = (int) System.currentTimeMillis();
		msg.what = handlerConstant;
		msg.obj = this;
		mJsonResponseHandler = new MessageHandler();
		// The timeout is armed before updates are requested, so a provider that never answers
		// still yields a response after GPSTimeOut ms.
		mJsonResponseHandler.sendMessageDelayed(msg, GPSTimeOut);				
		// When online, the network provider is used, otherwise GPS; the 15000 ms and 100 m
		// arguments are the minimum interval and distance between updates.
		if (RMUtils.isOnline(context))
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, RMConstants.MINIMUM_TIME_INTERVAL, RMConstants.MINIMUM_DISTANCE, GPSCoordinates.this);
		else
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, RMConstants.MINIMUM_TIME_INTERVAL, RMConstants.MINIMUM_DISTANCE, GPSCoordinates.this);
			} catch(SecurityException e) {
				RMDebugLog.d("Location Required Permissions are not given");
			}
			catch (Exception e) {				
				RMDebugLog
						.d(
								RMConstants.ErrorCodes.LOCATION_ERROR + RMConstants.ErrorMessages.LOCATION_ERROR_MSG,
								e);				
			}

		}

		@Override
		public void onLocationChanged(Location location) {try{ 							
			if (location != null) {					
			RMDebugLog.d("GPS Info:Latitude:" + location.getLatitude()+ ",Longitude:" + location.getLongitude());
			// Listener removal, the responded flag and cancelling the timeout all come before the
			// callback, so the handler cannot send a second response for this request.
			removeLocationUpdateListener();
			setGPSNotResponded(false);
			// Cancels only this request's timeout, never that of a newer collection.
			mJsonResponseHandler.removeMessages(handlerConstant, GPSCoordinates.this);					
			// Expects collectDeviceDNA to have already put deviceSignature.location into jsonDNA;
			// if it is missing, a JSONException sends the error callback with code 1003.
			JSONObject jsonLocation = jsonDNA.getJSONObject(
					"deviceSignature").getJSONObject(
					"location");
			jsonLocation.put("latitude", location.getLatitude());
			jsonLocation.put("longitude", location.getLongitude());					
			jsonDNA.getJSONObject("deviceSignature").put(
					"location", jsonLocation);
			RMDebugLog.d("****on location changed");
			callBack.onResponse(jsonDNA.toString(), null);
			}
		}catch (Exception e) {
			RMDebugLog.d(	RMConstants.ErrorCodes.LOCATION_ERROR + RMConstants.ErrorMessages.LOCATION_ERROR_MSG, e);
			callBack.onResponse(jsonDNA
							.toString(),
										new RMError(
									e,
										RMConstants.ErrorCodes.LOCATION_ERROR,
											RMConstants.ErrorMessages.LOCATION_ERROR_MSG));				
		}
	
	}

		@Override
		public void onProviderDisabled(String provider) {

			try {
				RMDebugLog.d("Risk Minder GPS Information: GPS Provider is Disabled");			
				removeLocationUpdateListener();
				setGPSNotResponded(false);
				mJsonResponseHandler.removeMessages(handlerConstant, GPSCoordinates.this);				
				callBack.onResponse(jsonDNA.toString(), null);
			} catch (Exception e) {
				RMDebugLog
						.d(RMConstants.ErrorCodes.LOCATION_ERROR + RMConstants.ErrorMessages.LOCATION_ERROR_MSG,
								e);
				callBack.onResponse(jsonDNA
										.toString(),
												new RMError(
												e,
												RMConstants.ErrorCodes.LOCATION_ERROR,
												RMConstants.ErrorMessages.LOCATION_ERROR_MSG));
					} 
		}

		@Override
		public void onProviderEnabled(String provider) {

			RMDebugLog.d("Risk Minder GPS Information:GPS Provider is Enabled ");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

			RMDebugLog.d("Risk Minder GPS Information:GPS status has been changed.");
		}
		
		public boolean isGPSNotResponded() {
			return isGPSNotResponded;
		}

		public void setGPSNotResponded(boolean isGPSNotResponded) {
			this.isGPSNotResponded = isGPSNotResponded;
		}
				

		/* Method for removing location update listener. */
	private void removeLocationUpdateListener() {

		locationManager.removeUpdates(GPSCoordinates.this);
							}
					}

	/**
	 * This class handles the GPS timeout: it returns the DDNA response without GPS coordinates.
	 */
	@SuppressLint("HandlerLeak")
	private class MessageHandler extends Handler {

		public void handleMessage(Message msg) {
			// The message answers the request that sent it, unless a location was already
			// delivered to it, which must not get a second response.
			GPSCoordinates gpsCoordinates = (GPSCoordinates) msg.obj;
			if (gpsCoordinates != null && gpsCoordinates.isGPSNotResponded()) {				
				gpsCoordinates.removeLocationUpdateListener();
				gpsCoordinates.callBack.onResponse(jsonDNA.toString(), null);
			
			}
			
			super.handleMessage(msg);
		}
	}

	@Override
	public void collectDeviceDNA(RMDeviceInventoryResponseCallBack listener) {
		
		// Each call rebuilds jsonDNA from scratch, so a location callback still pending from an
		// earlier call writes into the new object.
		jsonDNA = new JSONObject();		
		postListener = false;
		try {
			Object wifiIPAddress =RMConstants.JSONKEYS.NULL;
			Object telephonyIPAddress =RMConstants.JSONKEYS.NULL;			
			cameraObj=new RMCameraDetails();	
			JSONObject jsonInfo = new JSONObject();
			jsonDNA.put("deviceSignature", jsonInfo);
			jsonDNA.getJSONObject("deviceSignature").put(
					"collector", "Android");

			jsonDNA.getJSONObject("deviceSignature").put(
					"collectorVersion",getVersion());
			
			// Collect device details.

			RMDeviceDetails deviceObj =new RMDeviceDetails();
			JSONObject deviceInfoObj = deviceObj
					.getDetails(context);			

			jsonDNA.getJSONObject("deviceSignature").put(
					"system", deviceInfoObj);

			// Collect screen details.
			
			RMScreenDetails screenObj =new RMScreenDetails();
			JSONObject screenInfoObj = screenObj.getDetails(context);
			jsonDNA.getJSONObject("deviceSignature").put(
					"screen", screenInfoObj);

			// Collecting browser details

			JSONObject browserInfo = new JSONObject();
			String val = System.getProperty("http.agent");
			// Backslashes are removed and slashes become spaces in the user agent; a null or empty
			// value is stored as it is.
			if (val != null && !val.equalsIgnoreCase("")) {			
			val = val.replace("\\", "");
			val = val.replace("/", " ");
		}
		browserInfo.put("userAgent", val);
		jsonDNA.getJSONObject("deviceSignature").put("browser", browserInfo);

		// Collect Wifi details.
		
		RMWifiDetails wifiObj =null;	
		 int wifiPermissionResult = context.getPackageManager()
					.checkPermission(Manifest.permission.ACCESS_WIFI_STATE,
							context.getPackageName());
		if (wifiPermissionResult == PackageManager.PERMISSION_GRANTED) {
			wifiObj =new RMWifiDetails();
			JSONObject wifiInfoObj = wifiObj.getDetails(context);
			wifiInfoObj.put("userEnabled", true);
			jsonDNA.getJSONObject("deviceSignature").put(
					"wifi", wifiInfoObj);
			// The wifi IP is passed on to the telephony collector and later preferred over the
			// telephony IP.
			wifiIPAddress = wifiObj.ipAddress;
		}
		else{
			JSONObject wifiInfoObj = RMWifiDetails.getDummyJSON(JSONObject.NULL);
			wifiInfoObj.put("userEnabled", false);
			jsonDNA.getJSONObject("deviceSignature").put(
					"wifi", wifiInfoObj);
			RMDebugLog.d("Mandatory Permission READ_WIFI_STATE is not given which returns wifi attributes as empty "); 
		}
	
			// Collect Telephony details.
			RMTelephonyDetails telephonyObj =new RMTelephonyDetails();
			
			JSONObject telephonyInfoObj = telephonyObj
					.getDetails(context, wifiIPAddress);
	
			jsonDNA.getJSONObject("deviceSignature").put(
					"telephony", telephonyInfoObj);

			// Collect Telephony Ip Address.	
			telephonyIPAddress = telephonyObj.ipAddress;

			// Collect Camera details.
			int cameraPermissionResult = context.getPackageManager()
					.checkPermission(Manifest.permission.CAMERA,
							context.getPackageName());
			if (cameraPermissionResult == PackageManager.PERMISSION_GRANTED) {		
				jsonDNA.getJSONObject("deviceSignature").put(
						"camera", cameraObj.getDetails(context));				
			}
			else{
				jsonDNA.getJSONObject("deviceSignature").put(
						"camera", RMCameraDetails.getDummyJSON(JSONObject.NULL));				
			}

			// Collect Bluetooth details.
			int bluetoothPermissionResult = context.getPackageManager()
					.checkPermission(Manifest.permission.BLUETOOTH,
							context.getPackageName());
			if (bluetoothPermissionResult == PackageManager.PERMISSION_GRANTED) {

				RMBluetoothDetails bluetoothObj =new RMBluetoothDetails();
				JSONObject bluetoothInfoObj = bluetoothObj.getBluetoothDetailsJSONObj(context);
				jsonDNA.getJSONObject("deviceSignature")
						.put("bluetooth", bluetoothInfoObj);
			}
			else{
				jsonDNA.getJSONObject("deviceSignature")
				.put("bluetooth",  RMBluetoothDetails.getDummyJSON(JSONObject.NULL));
			}
		
			RMExtraDetails extraObj =new RMExtraDetails();
			JSONObject extraJSON= extraObj.getDetails(context);			
				jsonDNA.getJSONObject("deviceSignature").put(
						"extra",  extraJSON);
			
			// Compares against the text "null", so the JSON null marker and the string "null" both
			// fall back to the telephony address.
			if(wifiIPAddress.toString().equalsIgnoreCase("null"))
				ipAddress=telephonyIPAddress;
			else
				ipAddress=wifiIPAddress;
			
			jsonDNA.put(	"ipAddress",ipAddress);
			
			JSONObject locationJSON = new JSONObject();
			int locationPermission = context.getPackageManager()
					.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
							context.getPackageName());
			// An SDK-disabled location takes precedence over a granted permission, and no location
			// request is made.
			if(locationDisable){
				locationJSON.put("latitude", RMConstants.JSONKEYS.DISABLED);
				locationJSON.put("longitude", RMConstants.JSONKEYS.DISABLED);
			postListener=true;
			}
			else if (locationPermission == PackageManager.PERMISSION_GRANTED)   { 					
				locationJSON.put("latitude", JSONObject.NULL);
				locationJSON.put("longitude", JSONObject.NULL);			
				// With permission granted, postListener stays false, so the response comes later
				// from the location listener, the provider-disabled callback or the timeout.
				new GPSCoordinates(context,listener);						
			}
			else
			{
				locationJSON.put("latitude", JSONObject.NULL);
				locationJSON.put("longitude", JSONObject.NULL);		
				postListener=true;
			}			
			
			jsonDNA.getJSONObject("deviceSignature").put(
					"location", locationJSON);
			
			// postListener is reset at the start of each call, so only a request that made no
			// location request responds immediately here.
			if(postListener)
			listener.onResponse(jsonDNA
							.toString(),
									null);			
	}
	catch (JSONException e) {
			RMDebugLog
					.d(RMConstants.ErrorCodes.JSON_ERROR + RMConstants.ErrorMessages.JSON_ERROR_MSG,
							e);
			listener.onResponse(jsonDNA
									.toString(),
											new RMError(
											e,
											RMConstants.ErrorCodes.JSON_ERROR,
											RMConstants.ErrorMessages.JSON_ERROR_MSG));


		}
	catch (RMError e) {
		listener.onResponse(jsonDNA.toString(), e);

	}
		catch (Exception e) {
			e.printStackTrace();
			listener.onResponse(jsonDNA.toString(), new RMError(e,
					RMConstants.ErrorCodes.DEVICE_DETAILS_ERROR, RMConstants.ErrorMessages.DEVICE_DETAILS_ERROR_MSG));
		} 
					}
	@Override
	public void setRMDeviceId(String rmDeviceID) {
		deviceID = rmDeviceID;
		}	
	@Override
	public String getRMDeviceId() {
		return deviceID;
	}	
	@Override
	public void setDebugLoggable(boolean val) {
		RMDebugLog.setLoggable(val);
		}	
	@Override
	public String getDeviceIPAddress() {
		return ipAddress.toString();
	}
	@Override
	public void disableAttributes(List<RMOptionalAttributes.optionalAttributes> attributes) {
		try{
		 // An empty list does nothing; an attribute whose group has no case here, such as SCREEN,
		 // is also ignored.
		 if(attributes.size() != 0)
			{ 
             String className;
			 for (RMOptionalAttributes.optionalAttributes i : attributes) 
			{  
				 className = i.getJsonObj();
				String name =  i.name();
				RMDebugLog.d("Name "+name);
		switch (className) {
		case RMOptionalAttributes.SYSTEM:
			// The flag is set on an enum constant, so it lasts for the whole process and affects
			// every later collection.
			RMDeviceDetails.Attributes.valueOf(name).disable();
			break;
		case RMOptionalAttributes.WIFI:
			RMWifiDetails.Attributes.valueOf(name).disable();
			break;
		case RMOptionalAttributes.CAMERA:
			RMCameraDetails.Attributes.valueOf(name).disable();
			break;
		case RMOptionalAttributes.BLUETOOTH:
			RMBluetoothDetails.Attributes.valueOf(name).disable();
		    break;	
		case RMOptionalAttributes.TELEPHONY:
			RMTelephonyDetails.Attributes.valueOf(name).disable();
			break;
		case RMOptionalAttributes.EXTRA:
			RMExtraDetails.Attributes.valueOf(name).disable();
			break;
		case RMOptionalAttributes.LOCATION:
			locationDisable=true;
			break;
		   
		}		
	}
		}}catch(Exception e){
			// One bad name ends the loop, so attributes after it in the list are not disabled.
			RMDebugLog.d("Something Rong!!");
		}
	}
	@Override
	public String getVersion() {
		return RMConstants.RM_DNA_LIBRARY_VERSION;
	}
	}
