/*
 * Tests RMDeviceInventory's public calls: both factories share one instance and a minimum timeout,
 * one collection fills every section, the stored device id comes back, debug logging obeys its
 * switch, and disabled attributes show a marker in exactly the keys they cover.
 */
package com.ca.mobile.riskminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import com.ca.mobile.riskminder.RMOptionalAttributes.optionalAttributes;

public class RMDeviceInventoryTest extends SdkTestBase {

	@Test
	public void bothFactoriesGiveTheSharedCollectorWithTheTimeoutClamped() {
		enableLocationProviders();
		// 500 ms is asked for, but the answer comes at 3000 ms: none after 2999 ms, one after one
		// more.
		RMDeviceInventory timed = RMDeviceInventory.getDeviceInventoryInstance(context, 500L,
				RMDeviceInventory.DDNA_Mode.DEFAULT);
		assertTrue(timed instanceof RMDeviceInventoryImpl);
		// The timed factory and the plain one behind inventory() return the same object.
		assertSame(timed, inventory());

		timed.collectDeviceDNA(this);
		idle(2999);
		assertEquals(0, responses.size());
		idle(1);
		assertEquals(1, responses.size());
	}

	@Test
	public void collectDeviceDnaAnswersOnceWithEverySection() throws Exception {
		inventory().collectDeviceDNA(this);
		idle(0);
		assertEquals(1, responses.size());
		assertNull(errors.get(0));

		// The answer is a JSON object holding a deviceSignature, whose collector, version and host
		// app name are fixed values, plus a top-level ipAddress.
		JSONObject dna = new JSONObject(responses.get(0));
		JSONObject signature = dna.getJSONObject("deviceSignature");
		assertEquals("Android", signature.getString("collector"));
		assertEquals("8.1.0", signature.getString("collectorVersion"));
		assertEquals("DNA Host App", signature.getJSONObject("system").getString("processName"));
		assertEquals(true, signature.getJSONObject("wifi").get("userEnabled"));
		for (String section : new String[] {"screen", "browser", "telephony", "camera", "bluetooth",
				"extra", "location"}) {
			assertTrue(section, signature.has(section));
		}
		assertTrue(dna.has("ipAddress"));
		// Robolectric enables no location provider: the disabled provider answers at once.
		assertEquals(JSONObject.NULL, signature.getJSONObject("location").get("latitude"));
		assertEquals(JSONObject.NULL, signature.getJSONObject("location").get("longitude"));
	}

	@Test
	public void theStoredDeviceIdIsGivenBack() {
		inventory().setRMDeviceId("rm-42");
		assertEquals("rm-42", inventory().getRMDeviceId());
	}

	@Test
	public void debugLoggingReachesTheLogOnlyWhileOn() throws Exception {
		inventory().setDebugLoggable(true);
		collect();
		assertFalse(ShadowLog.getLogsForTag(RMDebugLog.TAG).isEmpty());

		// The captured log is emptied so the second check sees only what the run with logging off
		// writes.
		ShadowLog.reset();
		inventory().setDebugLoggable(false);
		collect();
		assertTrue(ShadowLog.getLogsForTag(RMDebugLog.TAG).isEmpty());
	}

	/** The section.key paths that read "__SDK_DISABLED__". */
	private Set<String> disabledKeys() throws Exception {
		// Collects once and walks seven sections, screen and browser excepted, keeping section.key
		// for every value equal to the marker.
		Set<String> keys = new TreeSet<>();
		JSONObject signature = collect();
		for (String section : new String[] {"system", "wifi", "telephony", "camera", "bluetooth",
				"extra", "location"}) {
			JSONObject values = signature.getJSONObject(section);
			for (Iterator<String> it = values.keys(); it.hasNext();) {
				String key = it.next();
				if ("__SDK_DISABLED__".equals(values.get(key))) keys.add(section + "." + key);
			}
		}
		return keys;
	}

	@Test
	public void disabledAttributesReadDisabledAndNoOthers() throws Exception {
		// An empty list, and BLUETOOTH_CONNECTED alone, mark no key in these sections.
		inventory().disableAttributes(Collections.<optionalAttributes>emptyList());
		assertEquals(Collections.emptySet(), disabledKeys());
		inventory().disableAttributes(Arrays.asList(optionalAttributes.BLUETOOTH_CONNECTED));
		assertEquals(Collections.emptySet(), disabledKeys());

		// Seven attributes mark eight keys: LATITUDE marks both latitude and longitude.
		inventory().disableAttributes(Arrays.asList(optionalAttributes.LOCALE,
				optionalAttributes.NETMASK, optionalAttributes.FLASH, optionalAttributes.MAC_ADDRESS,
				optionalAttributes.CARRIER_NAME, optionalAttributes.ACCOUNT,
				optionalAttributes.LATITUDE));
		assertEquals(new TreeSet<>(Arrays.asList("system.locale", "wifi.netmaskAddress",
				"camera.flash", "bluetooth.macAddress", "telephony.carrierName", "extra.account",
				"location.latitude", "location.longitude")), disabledKeys());
	}
}
