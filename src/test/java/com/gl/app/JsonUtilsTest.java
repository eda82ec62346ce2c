/*
 * Reads one reply object through JsonUtils under Robolectric, which supplies Android's org.json,
 * and checks how each reader treats present, null, missing and malformed values.
 */
package com.gl.app;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply envelope every request reads: result as text, missing and null keys as "". */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void replyFieldsReadAsText() throws Exception {
		JSONObject reply = new JSONObject("{\"result\":0,\"reason\":null,\"code\":\"12\",\"bad\":\"abc\"}");
		assertEquals("0", JsonUtils.getString(reply, "result"));
		// A JSON null reads as "", not as the text "null".
		assertEquals("", JsonUtils.getString(reply, "reason"));
		assertEquals("", JsonUtils.getString(reply, "missing"));
		assertEquals(12, JsonUtils.getInt(reply, "code"));
		// Text that is not a number gives -1000 rather than an exception.
		assertEquals(-1000, JsonUtils.getInt(reply, "bad"));
		// A missing array comes back empty rather than null.
		assertEquals(0, JsonUtils.getJsonArray(reply, "missing").length());
	}
}
