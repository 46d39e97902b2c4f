/*
 * Tests how the collector fills single sections of the device signature: each test shapes
 * Robolectric's shadows, runs one collection through collect() and reads back one section.
 * Together they pin down placeholders for withheld permissions, unit conversions, text clean-up,
 * the SIM-state rule for operator codes, camera format naming and what comes back when a collector
 * or a camera fails.
 */
package com.ca.mobile.riskminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Surface;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowStatFs;

import com.ca.mobile.riskminder.RMOptionalAttributes.optionalAttributes;

public class CollectorRulesTest extends SdkTestBase {

	@Test
	public void withheldPermissionsGivePlaceholderSections() throws Exception {
		// Withheld by dropping them from the host app's requested permissions, so all four
		// sections are read without permission in the same collection.
		setPermission(Manifest.permission.ACCESS_WIFI_STATE, false);
		setPermission(Manifest.permission.CAMERA, false);
		setPermission(Manifest.permission.BLUETOOTH, false);
		setPermission(Manifest.permission.GET_ACCOUNTS, false);
		JSONObject signature = collect();
		// Without the wifi permission every address reads null and userEnabled reads false rather
		// than null.
		assertEquals("{\"connected\":null,\"netmaskAddress\":null,\"gatewayAddress\":null,"
				+ "\"broadcastAddress\":null,\"userEnabled\":false}",
				signature.getJSONObject("wifi").toString());
		// The camera section must equal the dummy JSON built from JSONObject.NULL, compared as
		// strings.
		assertEquals(RMCameraDetails.getDummyJSON(JSONObject.NULL).toString(),
				signature.getJSONObject("camera").toString());
		assertEquals("{\"macAddress\":null,\"supported\":null}",
				signature.getJSONObject("bluetooth").toString());
		// The account count is JSON null, not zero, when GET_ACCOUNTS is withheld.
		assertEquals(JSONObject.NULL, signature.getJSONObject("extra").get("account"));
	}

	@Test
	public void extraCountsAccountsAndReadsTheKeyguard() throws Exception {
		shadowOf(AccountManager.get(context)).addAccount(new Account("user", "com.example"));
		KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setIsKeyguardSecure(true);
		// One registered account is expected to give the count 1, and a secure keyguard
		// securityPolicy true.
		JSONObject extra = collect().getJSONObject("extra");
		assertEquals(1, extra.get("account"));
		assertEquals(true, extra.get("securityPolicy"));
	}

	@Test
	public void systemGivesSizesInMegabytesAndTheDeviceSettings() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3221225472 bytes divided by 1048576 gives the 3072 megabytes asserted below, read as a
		// long.
		memory.totalMem = 3221225472L;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// A million blocks of Robolectric's 4096 bytes is 4096000000 bytes; divided by 1048576
		// that is 3906.25, and the section holds the whole part, 3906, as a string.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 0, 0);
		RuntimeEnvironment.setQualifiers("fr-rFR");
		ShadowBuild.setRadioVersion("RADIO-1");
		// adb_enabled set to 1 is expected to read as debuggerAttached true.
		Settings.Secure.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 1);

		JSONObject system = collect().getJSONObject("system");
		assertEquals(3072L, system.getLong("totalMemory"));
		assertEquals("3906", system.get("totalDiskSpace"));
		assertEquals(Locale.FRANCE.getDisplayName(), system.get("locale"));
		assertEquals("RADIO-1", system.get("radio"));
		assertEquals(true, system.get("debuggerAttached"));
	}

	@Test
	public void anEmptyOrMissingBuildTypeReadsNull() throws Exception {
		// An empty build type must give JSON null, the same as a missing one below.
		ShadowBuild.setType("");
		assertEquals(JSONObject.NULL, collect().getJSONObject("system").get("type"));
		ShadowBuild.setType(null);
		assertEquals(JSONObject.NULL, collect().getJSONObject("system").get("type"));
	}

	@Test
	public void aLiteralAppLabelIsTheProcessName() throws Exception {
		// labelRes 0 leaves only the literal nonLocalizedLabel, which must come through without an
		// error.
		context.getApplicationInfo().labelRes = 0;
		context.getApplicationInfo().nonLocalizedLabel = "Literal Label";
		JSONObject system = collect().getJSONObject("system");
		assertNull(errors.get(0));
		assertEquals("Literal Label", system.get("processName"));
	}

	@Test
	public void theRootProbeCountsOnlyACommandThatSucceeds() throws Exception {
		// canExecuteCommand is not public, so it is reached by reflection and invoked as a static
		// method with a null receiver.
		Method probe = RMDeviceDetails.class.getDeclaredMethod("canExecuteCommand", String.class);
		probe.setAccessible(true);
		// A lookup that finds nothing must give false and one that finds a program must give true.
		assertEquals(false, probe.invoke(null, "which no-such-command-here"));
		assertEquals(true, probe.invoke(null, "which which"));
	}

	@Test
	public void screenGivesItsSizeAndOrientationByRotation() throws Exception {
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		// Width and height stay 480 and 800 in both checks; only the rotation changes, from 180
		// giving "1" to 90 giving "0".
		display.setWidth(480);
		display.setHeight(800);
		display.setRotation(Surface.ROTATION_180);
		JSONObject screen = collect().getJSONObject("screen");
		assertEquals("480", screen.get("width"));
		assertEquals("800", screen.get("height"));
		assertEquals("1", screen.get("orientation"));

		display.setRotation(Surface.ROTATION_90);
		assertEquals("0", collect().getJSONObject("screen").get("orientation"));
	}

	@Test
	public void browserUserAgentLosesBackslashesAndSlashes() throws Exception {
		// The property holds a backslash and a slash side by side; the expected value shows that
		// pair leaving a single space.
		System.setProperty("http.agent", "Dalvik\\/2.1.0 (Linux; Android 15)");
		assertEquals("Dalvik 2.1.0 (Linux; Android 15)",
				collect().getJSONObject("browser").get("userAgent"));
	}

	@Test
	public void telephonySplitsTheOperatorOnlyWhileTheSimIsReady() throws Exception {
		// The operator 310260 is split after its third digit into country code 310 and network
		// code 260, but only once the SIM state is ready.
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setNetworkOperator("310260");
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		shadowOf(telephony).setIsNetworkRoaming(true);
		// With the SIM absent the two codes read null, while network type, phone type and roaming
		// still read through by name.
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		JSONObject values = collect().getJSONObject("telephony");
		assertEquals(JSONObject.NULL, values.get("carrierMobileCountryCode"));
		assertEquals(JSONObject.NULL, values.get("carrierMobileNetworkCode"));
		assertEquals("LTE", values.get("networkType"));
		assertEquals("CDMA", values.get("phoneType"));
		assertEquals(true, values.get("isRoamingNetwork"));

		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		values = collect().getJSONObject("telephony");
		assertEquals("310", values.get("carrierMobileCountryCode"));
		assertEquals("260", values.get("carrierMobileNetworkCode"));
	}

	/**
	 * Registers camera info with the given facing for id, then opens the camera to write its
	 * picture sizes and formats as comma lists and releases it.
	 */
	private static void addCamera(int id, int facing, String formats) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
		Camera camera = Camera.open(id);
		camera.getParameters().set("picture-size-values", "640x480,1920x1080");
		camera.getParameters().set("picture-format-values", formats);
		camera.release();
	}

	@Test
	public void cameraListsSizesAndKnownFormatsPerFacing() throws Exception {
		// Only the camera and flash features are declared; with them the test expects rearCamera
		// and flash true and frontCamera false.
		shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.camera", true);
		shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.camera.flash", true);
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "jpeg,bayer-rggb,yuv420sp");
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, "yuv420p");

		JSONObject camera = collect().getJSONObject("camera");
		assertEquals(2, camera.get("numberOfCameras"));
		assertEquals(true, camera.get("rearCamera"));
		assertEquals(false, camera.get("frontCamera"));
		assertEquals(true, camera.get("flash"));
		assertEquals(new JSONArray(Arrays.asList("640x480", "1920x1080")).toString(),
				camera.get("rearCameraSupportedSizes").toString());
		// Of jpeg, bayer-rggb and yuv420sp, jpeg reads JPEG, yuv420sp reads YCrCb and the bayer
		// format is left out; the front camera's yuv420p reads Android YUV.
		assertEquals(new JSONArray(Arrays.asList("JPEG", "YCrCb")).toString(),
				camera.get("rearCameraSupportedFormats").toString());
		assertEquals(new JSONArray(Arrays.asList("Android YUV")).toString(),
				camera.get("frontCameraSupportedFormats").toString());

		// With both rear lists switched off, only the front camera is opened.
		inventory().disableAttributes(Arrays.asList(optionalAttributes.REAR_CAM_SUPPORTED_PICTURE_SIZES,
				optionalAttributes.REAR_CAM_SUPPORTED_PICTURE_FORMATS));
		camera = collect().getJSONObject("camera");
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// A disabled list reads the marker string rather than the JSON null kept for a list that
		// could not be read.
		assertEquals("__SDK_DISABLED__", camera.get("rearCameraSupportedSizes"));
		assertEquals("__SDK_DISABLED__", camera.get("rearCameraSupportedFormats"));
	}

	/** A camera that another app holds open: opening it fails as Android's does. */
	@Implements(Camera.class)
	public static class ShadowHeldCamera extends ShadowCamera {
		@Implementation
		protected static Camera open(int cameraId) {
			// Throws for every id, so no camera parameters can be read in a test using this
			// shadow.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowHeldCamera.class)
	public void aCameraHeldByAnotherAppReadsNull() throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		JSONObject camera = collect().getJSONObject("camera");
		// A camera that cannot be opened is not an error for the answer: the error slot is null
		// and both rear lists read JSON null.
		assertNull(errors.get(0));
		assertEquals(JSONObject.NULL, camera.get("rearCameraSupportedSizes"));
		assertEquals(JSONObject.NULL, camera.get("rearCameraSupportedFormats"));
	}

	@Test
	public void aFailingCollectorStillAnswersWithAnError() throws Exception {
		// Robolectric's getCameraInfo fails for an id it has no info for, as a device's does
		// when its camera service fails.
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		collect();
		// The failure is reported as DEVICE_DETAILS_ERROR, yet a signature with its collector
		// field still comes back.
		assertEquals(RMConstants.ErrorCodes.DEVICE_DETAILS_ERROR, errors.get(0).getErrorCode());
		assertEquals("Android", lastSignature().get("collector"));
	}
}
