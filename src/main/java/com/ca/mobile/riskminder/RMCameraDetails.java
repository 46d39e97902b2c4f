/*
 * Collects camera facts for the device JSON: the camera count, which camera features the package
 * manager reports, and the supported picture sizes and formats of back- and front-facing cameras.
 * getDetails seeds its result from getDummyJSON and fills in the count and the feature flags. It
 * then walks every camera ID through getCameraInfoById, which opens the camera briefly to read its
 * parameters and turns the lists into JSON arrays through the two static helpers. Each Attributes
 * flag is shared across the process and decides whether a key gets a value or the disabled marker.
 */
package com.ca.mobile.riskminder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RMCameraDetails {



    /**
     * Each display string is also the JSON key that getDummyJSON writes, so it must match the
     * corresponding static key field below.
     */
    public enum Attributes {

        NUMBER_OF_CAMERAS("numberOfCameras"), REAR_CAM("rearCamera"), FRONT_CAM("frontCamera"), AUTO_FOCUS(
                "autoFocus"), FLASH("flash"), REAR_CAM_SUPPORTED_PICTURE_SIZES("rearCameraSupportedSizes"), REAR_CAM_SUPPORTED_PICTURE_FORMATS(
                "rearCameraSupportedFormats"), FRONT_CAM_SUPPORTED_PICTURE_SIZES("frontCameraSupportedSizes"), FRONT_CAM_SUPPORTED_PICTURE_FORMATS(
                "frontCameraSupportedFormats");

        boolean isEnabled = true;
        String displayString;

        Attributes(String displayName) {
            displayString = displayName;
            isEnabled = true;
        }

        public void disable(){
            this.isEnabled = false;
        }
    }

    /**
     * Returns one entry per Attributes constant: the given value for enabled ones and the disabled
     * marker for the rest. A JSONException from put is logged and rethrown as RMError with the
     * JSON error code.
     */
    public static JSONObject getDummyJSON(Object expected) throws RMError {

        JSONObject dummyJson = new JSONObject();

        try {

            for (Attributes attribute : RMCameraDetails.Attributes
            .values()) {
                Object dummy = attribute.isEnabled ? expected : RMConstants.JSONKEYS.DISABLED;
                dummyJson.put(attribute.displayString,dummy);
            }

            return dummyJson;
        } catch (JSONException e) {
            RMDebugLog.d(RMConstants.ErrorCodes.JSON_ERROR + RMConstants.ErrorMessages.JSON_ERROR_MSG, e);
            throw new RMError(e, RMConstants.ErrorCodes.JSON_ERROR, RMConstants.ErrorMessages.JSON_ERROR_MSG);
        }
    }
    /**
     * Turns the flag off for the rest of the process; after that, both getDummyJSON and getDetails
     * emit the disabled marker for that key.
     */
    public static void disableAttribute(Attributes attributeName) {
        attributeName.disable();
    }


    // JSON Keys
    static String NUMBER_OF_CAMERAS = "numberOfCameras";
    static String REAR_CAM = "rearCamera";
    static String FRONT_CAM = "frontCamera";
    static String AUTO_FOCUS = "autoFocus";
    static String FLASH = "flash";

    static String REAR_CAM_SUPPORTED_PICTURE_SIZES = "rearCameraSupportedSizes";
    static String REAR_CAM_SUPPORTED_PICTURE_FORMATS = "rearCameraSupportedFormats";
    static String FRONT_CAM_SUPPORTED_PICTURE_SIZES = "frontCameraSupportedSizes";
    static String FRONT_CAM_SUPPORTED_PICTURE_FORMATS = "frontCameraSupportedFormats";

    /**
     * Failures opening a camera or reading its parameters are caught lower down and appear as JSON
     * null values; a JSONException is rethrown as RMError.
     */
    protected JSONObject getDetails(Context context) throws RMError {
        // Starts from every key, so the lists of a facing that no camera has still read null.
        JSONObject camInfo = getDummyJSON(RMConstants.JSONKEYS.NULL);
        try {

            PackageManager pm = context.getPackageManager();

            int numberOfCameras = 0;

            // When the count is disabled, numberOfCameras stays zero here, and the check further
            // down queries it again for the per-camera walk.
            if (Attributes.NUMBER_OF_CAMERAS.isEnabled) {
                numberOfCameras = Camera.getNumberOfCameras();
                camInfo.put(NUMBER_OF_CAMERAS, numberOfCameras);
            } else {
                camInfo.put(NUMBER_OF_CAMERAS,RMConstants.JSONKEYS.DISABLED);

            }

            if (Attributes.REAR_CAM.isEnabled) {
                // Feature checks go through the package manager and need no opened camera.
                boolean rearCam = pm
                        .hasSystemFeature("android.hardware.camera");
                camInfo.put(REAR_CAM, rearCam);

            } else{
                camInfo.put(REAR_CAM,RMConstants.JSONKEYS.DISABLED);

            }
            if (Attributes.FRONT_CAM.isEnabled) {
                boolean frontCam = pm
                        .hasSystemFeature("android.hardware.camera.front");
                camInfo.put(FRONT_CAM, frontCam);

            } else{
                camInfo.put(FRONT_CAM,RMConstants.JSONKEYS.DISABLED);

            }
            if (Attributes.AUTO_FOCUS.isEnabled) {
                boolean autoFocus = pm
                        .hasSystemFeature("android.hardware.camera.autofocus");
                camInfo.put(AUTO_FOCUS, autoFocus);

            } else{
                camInfo.put(AUTO_FOCUS,RMConstants.JSONKEYS.DISABLED);

            }
            if (Attributes.FLASH.isEnabled) {
                boolean flash = pm
                        .hasSystemFeature("android.hardware.camera.flash");
                camInfo.put(FLASH, flash);

            } else{
                camInfo.put(FLASH,RMConstants.JSONKEYS.DISABLED);

            }
            
            // Zero means either the count was disabled or no camera exists; querying again covers
            // the first case, and in the second the loop below does nothing.
            if (numberOfCameras == 0) {
                numberOfCameras = Camera.getNumberOfCameras();
            }

            // IDs are visited from highest to lowest; for example, with two cameras
            // getCameraInfoById runs for ID 1 and then ID 0. If two cameras face the same way, the
            // one with the lower ID writes last and its lists replace the other's.
            while (numberOfCameras > 0) {
                numberOfCameras--;
                camInfo = getCameraInfoById(numberOfCameras, camInfo);
            }

        } catch (JSONException e) {
            RMDebugLog.d(RMConstants.ErrorCodes.JSON_ERROR + RMConstants.ErrorMessages.JSON_ERROR_MSG, e);
            throw new RMError(e, RMConstants.ErrorCodes.JSON_ERROR, RMConstants.ErrorMessages.JSON_ERROR_MSG);
        }
        return camInfo;
    }

    /**
     * Fills the picture size and format keys for the facing of camera camID in camJson and returns
     * that same object. Open, parameter and list failures are logged and recorded as JSON null.
     */
    private JSONObject getCameraInfoById(int camID, JSONObject camJson)
            throws JSONException {
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(camID, cameraInfo);

        // A back camera is opened only when at least one rear list is enabled, so disabling both
        // avoids opening it.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            if(Attributes.REAR_CAM_SUPPORTED_PICTURE_SIZES.isEnabled || Attributes.REAR_CAM_SUPPORTED_PICTURE_FORMATS.isEnabled ) {
                // Parameters can only be read from an opened camera. If another app holds it,
                // params stays null and each enabled list below reads JSON null.
                Camera.Parameters params = null;
                try {
                    cam = Camera.open(camID);
                    params = cam.getParameters();
                } catch (RuntimeException e) {
                    RMDebugLog.d(RMConstants.ErrorCodes.CAMERA_ERROR + RMConstants.ErrorMessages.CAMERA_ERROR_MSG, e);
                }
                if (Attributes.REAR_CAM_SUPPORTED_PICTURE_SIZES.isEnabled) {
                    try {
                        // A null list from getSupportedPictureSizes also makes the helper throw,
                        // and this catch turns that into JSON null too.
                        JSONArray sizeArray = getSupportedPictureSizeArray(params
                                .getSupportedPictureSizes());
                        camJson.put(REAR_CAM_SUPPORTED_PICTURE_SIZES, sizeArray);
                    } catch (Exception e) {
                        RMDebugLog.d(RMConstants.ErrorCodes.CAMERA_ERROR + RMConstants.ErrorMessages.CAMERA_ERROR_MSG, e);
                        camJson.put(REAR_CAM_SUPPORTED_PICTURE_SIZES,
                                RMConstants.JSONKEYS.NULL);
                    }
                } else {
                    camJson.put(REAR_CAM_SUPPORTED_PICTURE_SIZES,RMConstants.JSONKEYS.DISABLED);
                }
                if (Attributes.REAR_CAM_SUPPORTED_PICTURE_FORMATS.isEnabled) {

                    try {

                        JSONArray formatArray = getSupportedPictureFormatArray(params
                                .getSupportedPictureFormats());
                        camJson.put(REAR_CAM_SUPPORTED_PICTURE_FORMATS,
                                formatArray);

                    } catch (Exception e) {
                        RMDebugLog.d(RMConstants.ErrorCodes.CAMERA_ERROR + RMConstants.ErrorMessages.CAMERA_ERROR_MSG, e);
                        camJson.put(REAR_CAM_SUPPORTED_PICTURE_FORMATS,
                                RMConstants.JSONKEYS.NULL);
                    }
                }
                else {
                    camJson.put(REAR_CAM_SUPPORTED_PICTURE_FORMATS,RMConstants.JSONKEYS.DISABLED);
                }
                // The camera is released once both lists are done; cam is set as soon as open
                // succeeds, so a camera whose getParameters failed is released here as well.
                if (cam != null) cam.release();
            } else {
                // No camera is opened; both rear keys get the disabled marker.
                camJson.put(REAR_CAM_SUPPORTED_PICTURE_FORMATS,RMConstants.JSONKEYS.DISABLED);
                camJson.put(REAR_CAM_SUPPORTED_PICTURE_SIZES,RMConstants.JSONKEYS.DISABLED);
            }

        } else
            if((Attributes.FRONT_CAM_SUPPORTED_PICTURE_SIZES.isEnabled || Attributes.FRONT_CAM_SUPPORTED_PICTURE_FORMATS.isEnabled )
                    && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

                // Follows the same open, read and release steps as the rear branch, but writes the
                // front keys.
                Camera.Parameters params = null;
                try {
                    cam = Camera.open(camID);
                    params = cam.getParameters();
                } catch (RuntimeException e) {
                    RMDebugLog.d(RMConstants.ErrorCodes.CAMERA_ERROR + RMConstants.ErrorMessages.CAMERA_ERROR_MSG, e);
                }
                if (Attributes.FRONT_CAM_SUPPORTED_PICTURE_SIZES.isEnabled) {
                    try {
                        JSONArray sizeArray = getSupportedPictureSizeArray(params
                                .getSupportedPictureSizes());
                        camJson.put(FRONT_CAM_SUPPORTED_PICTURE_SIZES,
                                sizeArray);

                    } catch (Exception e) {
                        RMDebugLog.d(RMConstants.ErrorCodes.CAMERA_ERROR + RMConstants.ErrorMessages.CAMERA_ERROR_MSG, e);
                        camJson.put(FRONT_CAM_SUPPORTED_PICTURE_SIZES,
                                RMConstants.JSONKEYS.NULL);
                    }
                } else {
                    camJson.put(FRONT_CAM_SUPPORTED_PICTURE_SIZES,RMConstants.JSONKEYS.DISABLED);
                }
                if (Attributes.FRONT_CAM_SUPPORTED_PICTURE_FORMATS.isEnabled) {
                    try {

                        JSONArray formatArray = getSupportedPictureFormatArray(params
                                .getSupportedPictureFormats());
                        camJson.put(FRONT_CAM_SUPPORTED_PICTURE_FORMATS,formatArray);
                    } catch (Exception e) {
                        RMDebugLog.d(RMConstants.ErrorCodes.CAMERA_ERROR + RMConstants.ErrorMessages.CAMERA_ERROR_MSG, e);
                        camJson.put(FRONT_CAM_SUPPORTED_PICTURE_FORMATS,
                                RMConstants.JSONKEYS.NULL);
                    }
                } else {
                    camJson.put(FRONT_CAM_SUPPORTED_PICTURE_FORMATS,RMConstants.JSONKEYS.DISABLED);
                }

                // Released after both front lists are read, including when getParameters failed
                // after a successful open.
                if (cam != null) cam.release();
            } else {

                // Reached for a front camera with both front lists disabled, or for a camera that
                // faces neither way; the front keys are then written as disabled.
                camJson.put(FRONT_CAM_SUPPORTED_PICTURE_FORMATS,RMConstants.JSONKEYS.DISABLED);
                camJson.put(FRONT_CAM_SUPPORTED_PICTURE_SIZES,RMConstants.JSONKEYS.DISABLED);

            }

        return camJson;
    }

    /**
     * Formats each size as width, then x, then height; for example, a size of 1920 by 1080 becomes
     * 1920x1080. An empty list gives an empty array.
     */
    private static JSONArray getSupportedPictureSizeArray(List<Camera.Size> list)
            throws Exception {
        JSONArray jsonArray = new JSONArray();
        for (Iterator<Camera.Size> iterator = list.iterator(); iterator.hasNext();) {
            Camera.Size size = iterator.next();
            String val = size.width + "x" + size.height;

            jsonArray.put(val);
        }
        return jsonArray;
    }

    /**
     * Maps ImageFormat codes to labels in list order. NV16 and YUY2 both map to YCbCr, so that
     * label can appear twice, and codes not listed are dropped. Example: JPEG, NV21 and an
     * unlisted code give JPEG followed by YCrCb.
     */
    private static JSONArray getSupportedPictureFormatArray(List<Integer> list)
            throws Exception {
        JSONArray jsonArray = new JSONArray();
        for (Iterator<Integer> iterator = list.iterator(); iterator.hasNext();) {
            Integer integer = iterator.next();
            // Switching on the Integer unboxes it, so a null element throws and the caller records
            // JSON null.
            switch (integer) {
                case ImageFormat.UNKNOWN:
                    jsonArray.put("UNKNOWN");
                    break;
                case ImageFormat.RGB_565:
                    jsonArray.put("RGB");
                    break;

                case ImageFormat.NV16:
                    jsonArray.put("YCbCr");
                    break;

                case ImageFormat.NV21:
                    jsonArray.put("YCrCb");
                    break;

                case ImageFormat.YUY2:
                    jsonArray.put("YCbCr");
                    break;

                case ImageFormat.JPEG:
                    jsonArray.put("JPEG");
                    break;

                case ImageFormat.YV12:
                    jsonArray.put("Android YUV");
                    break;

                default:
                    break;

            }

        }
        return jsonArray;
    }

}
