/*
 * Fills the "screen" section with pixel width and height, an orientation flag and the build's
 * display string. Each value starts as the null marker and is replaced only when it can be read. A
 * failure while reading the size is logged and leaves width and height as the null marker. A
 * failure in the orientation or JSON steps is rethrown as an RMError with the JSON_ERROR code.
 */
package com.ca.mobile.riskminder;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

class RMScreenDetails
{

String DISPLAY="displayId";
String SCREEN_WIDTH_IN_PIXELS="width";
String SCREEN_HEIGHT_IN_PIXELS="height";
String ORIENTATION="orientation";
protected JSONObject getDetails(Context context) throws JSONException,
		RMError {
	JSONObject info = new JSONObject();
	Object screenWidth = RMConstants.JSONKEYS.NULL;
	Object screenHeight = RMConstants.JSONKEYS.NULL;
	Object orientation = RMConstants.JSONKEYS.NULL;

	Point p = null;
	int rotation;
	try {
		try {
			// Before HONEYCOMB_MR2 the returned Point is never filled, so both dimensions come out
			// as "0", not the null marker.
			p = getDisplayDimensions(context);
			if (p != null) {
				// Dimensions are stored as strings; a 1080 by 1920 display gives "1080" and
				// "1920".
				screenWidth = String.valueOf(p.x);
				screenHeight = String.valueOf(p.y);
			}

		} catch (Exception e) {
			RMDebugLog.d( "Exception while extracting the screen details.", e);
		}

		// Get display orientation
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			rotation = display.getRotation();
			// Rotation 0 or 180 counts as portrait ("1"), and 90 or 270 as landscape ("0"). The
			// check is relative to the device's natural orientation, not to the actual width and
			// height.
			if (rotation == Surface.ROTATION_0
					|| rotation == Surface.ROTATION_180)
				orientation = "1";// portrait
			else
				orientation = "0";// landscape
		}

	

		Object displayId = Build.DISPLAY;
		// Only a null or empty value is replaced with the null marker.
		if (displayId == null || displayId.toString().isEmpty())
			displayId = RMConstants.JSONKEYS.NULL;
		
		info.put(DISPLAY, displayId);
		info.put(SCREEN_WIDTH_IN_PIXELS, screenWidth);
		info.put(SCREEN_HEIGHT_IN_PIXELS, screenHeight);
		info.put(ORIENTATION, orientation);
	} catch (Exception e) {
		RMDebugLog
				.d(RMConstants.ErrorCodes.JSON_ERROR + RMConstants.ErrorMessages.JSON_ERROR_MSG,
						e);
		throw new RMError(
				e,
				RMConstants.ErrorCodes.JSON_ERROR,
				RMConstants.ErrorMessages.JSON_ERROR_MSG);

	}

	return info;
	
}
/* This method used to get the dimension of the screen . */
private static Point getDisplayDimensions(Context context) {
	Point size = null;

	try {

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		size = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

			display.getSize(size);
		}

	} catch (Exception e) {
		RMDebugLog.d( "Exception while extracting the screen details.", e);
		// Returning null tells getDetails to keep the null markers for width and height.
		size = null;
	}
	return size;
}
}
