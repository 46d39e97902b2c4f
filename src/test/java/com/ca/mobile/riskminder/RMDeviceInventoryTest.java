package com.ca.mobile.riskminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class RMDeviceInventoryTest extends SdkTestBase {

	@Test
	public void bothFactoriesGiveTheSharedCollectorWithTheTimeoutClamped() {
		enableLocationProviders();
		RMDeviceInventory timed = RMDeviceInventory.getDeviceInventoryInstance(context, 500L,
				RMDeviceInventory.DDNA_Mode.DEFAULT);
		assertTrue(timed instanceof RMDeviceInventoryImpl);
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
	}

	@Test
	public void theStoredDeviceIdIsGivenBack() {
		inventory().setRMDeviceId("rm-42");
		assertEquals("rm-42", inventory().getRMDeviceId());
	}
}
