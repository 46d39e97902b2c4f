package com.ca.mobile.riskminder;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class CollectorRulesTest extends SdkTestBase {

	@Test
	public void anEmptyOrMissingBuildTypeReadsNull() throws Exception {
		ShadowBuild.setType("");
		assertEquals(JSONObject.NULL, collect().getJSONObject("system").get("type"));
		ShadowBuild.setType(null);
		assertEquals(JSONObject.NULL, collect().getJSONObject("system").get("type"));
	}
}
