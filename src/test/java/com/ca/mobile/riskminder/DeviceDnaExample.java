package com.ca.mobile.riskminder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's use of the SDK, run with: mvn -q test -Dtest=DeviceDnaExample
 * Robolectric stands in for the device; the host app is src/test/AndroidManifest.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDnaExample implements RMDeviceInventoryResponseCallBack {

	/**
	 * Stays null until onResponse runs; the loop below stops on it.
	 */
	private String dna;
	private RMError error;

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		RMDeviceInventory inventory = RMDeviceInventory.getDeviceInventoryInstance(context,
				RMDeviceInventory.DDNA_Mode.DEFAULT);
		inventory.setDebugLoggable(true);
		inventory.collectDeviceDNA(this);
		// The answer can wait for the GPS timeout: run the app's main looper until it has come.
		for (int i = 0; dna == null && i < 200; i++) {
			// At most 200 steps of 100 ms, which is 20 seconds of main-looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println("Device DNA: " + dna);
		if (error != null) {
			System.out.println("Error " + error.getErrorCode() + ": " + error.getErrorMsg());
		}
		System.out.println("Device IP address: " + inventory.getDeviceIPAddress());
	}

	@Override
	public void onResponse(String ddna, RMError rmError) {
		dna = ddna;
		error = rmError;
	}

	@Override
	public void storeRMDeviceId(String rmDeviceID) {
	}

	@Override
	public void deleteRMDeviceId() {
	}

	@Override
	public String getRMDeviceId() {
		// No stored device id is offered to the SDK.
		return null;
	}
}
