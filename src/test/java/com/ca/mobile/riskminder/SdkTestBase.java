/*
 * Gives Robolectric tests a clean SDK and a way to drive it: resetSdk clears the statics,
 * collect() runs one request and checks that exactly one answer came, and the test object itself
 * is the callback that records each answer. Helpers shape permissions, location providers and
 * simulated time.
 */
package com.ca.mobile.riskminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * Runs each test as the host app of src/test/AndroidManifest.xml, with a fresh collector, every
 * attribute enabled again (the SDK keeps both in statics for the life of the process) and no
 * cameras (Robolectric keeps those in statics too).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements RMDeviceInventoryResponseCallBack {

	protected Application context;
	/**
	 * responses and errors grow together in onResponse, so index i of each belongs to the same
	 * answer; JUnit makes a new test object per test, so both start empty.
	 */
	protected final List<String> responses = new ArrayList<>();
	protected final List<RMError> errors = new ArrayList<>();

	@Before
	public void resetSdk() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The static deviceInventory field is reached by reflection and set to null so the next
		// factory call cannot hand back a collector from an earlier test.
		Field singleton = RMDeviceInventoryImpl.class.getDeclaredField("deviceInventory");
		singleton.setAccessible(true);
		singleton.set(null, null);
		// isEnabled is a mutable field on enum constants, so a disableAttributes call in one test
		// would otherwise carry into the next.
		for (RMDeviceDetails.Attributes a : RMDeviceDetails.Attributes.values()) a.isEnabled = true;
		for (RMWifiDetails.Attributes a : RMWifiDetails.Attributes.values()) a.isEnabled = true;
		for (RMCameraDetails.Attributes a : RMCameraDetails.Attributes.values()) a.isEnabled = true;
		for (RMBluetoothDetails.Attributes a : RMBluetoothDetails.Attributes.values()) a.isEnabled = true;
		for (RMTelephonyDetails.Attributes a : RMTelephonyDetails.Attributes.values()) a.isEnabled = true;
		for (RMExtraDetails.Attributes a : RMExtraDetails.Attributes.values()) a.isEnabled = true;
		RMDebugLog.setLoggable(false);
		// System properties outlast a test, and one test sets http.agent.
		System.clearProperty("http.agent");
		ShadowCamera.clearCameraInfo();
	}

	protected RMDeviceInventory inventory() {
		return RMDeviceInventory.getDeviceInventoryInstance(context, RMDeviceInventory.DDNA_Mode.DEFAULT);
	}

	/** Collects once, runs the main looper, and gives the deviceSignature of the one answer. */
	protected JSONObject collect() throws Exception {
		// Cleared first so the size check counts only this request; idle(0) runs only what is due
		// now, so a collector still waiting for location fails the check.
		responses.clear();
		inventory().collectDeviceDNA(this);
		idle(0);
		assertEquals(1, responses.size());
		return lastSignature();
	}

	protected JSONObject lastSignature() throws Exception {
		// Reads the latest answer; with no answer at all, get(-1) throws.
		return new JSONObject(responses.get(responses.size() - 1)).getJSONObject("deviceSignature");
	}

	protected static void idle(long millis) {
		// Advances the main looper's clock and runs what falls due; calls add up, so idle(2999)
		// then idle(1) reaches 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Grants or withdraws a permission that the host app requests. */
	protected void setPermission(String permission, boolean granted) {
		PackageInfo info = shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName());
		// List.remove drops one copy, so granting again moves the permission to the end rather
		// than doubling it; the flags are rebuilt to mark every requested permission granted, so
		// withholding means not requesting.
		List<String> requested = new ArrayList<>(Arrays.asList(info.requestedPermissions));
		requested.remove(permission);
		if (granted) requested.add(permission);
		info.requestedPermissions = requested.toArray(new String[0]);
		info.requestedPermissionsFlags = new int[requested.size()];
		Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
	}

	protected LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	protected void enableLocationProviders() {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@Override
	public void onResponse(String ddna, RMError error) {
		responses.add(ddna);
		errors.add(error);
	}

	@Override
	public void storeRMDeviceId(String rmDeviceID) {
	}

	@Override
	public void deleteRMDeviceId() {
	}

	@Override
	public String getRMDeviceId() {
		return null;
	}
}
