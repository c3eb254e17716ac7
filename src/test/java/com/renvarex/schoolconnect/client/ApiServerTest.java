package com.renvarex.schoolconnect.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import schoolserver.SchoolServer;

/** The app's request path (Api, Client, the afinal stand-in) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiServerTest {

	private final String[] answer = new String[1];

	@Before
	public void startServer() {
		SchoolServer.start();
	}

	@After
	public void stopServer() {
		SchoolServer.stop();
	}

	private JSONObject call(java.util.function.Consumer<Api> request) throws Exception {
		answer[0] = null;
		request.accept(new Api(RuntimeEnvironment.getApplication(), new CallBack() {
			public void onSuccess(String response) {
				answer[0] = response;
			}

			public void onFailure(String message) {
				answer[0] = "{\"failure\":\"" + message + "\"}";
			}
		}));
		for (int i = 0; i < 200 && answer[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return new JSONObject(answer[0]);
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		JSONObject ok = call(api -> api.Logininit("teacher1", "123456", "-1"));
		assertEquals(1, ok.getInt("flag"));
		assertEquals("3", ok.getJSONArray("data").getJSONObject(0).getString("fintroleid"));
		JSONObject wrong = call(api -> api.Logininit("teacher1", "bad", "-1"));
		assertTrue(wrong.getInt("flag") != 1 && wrong.has("Info"));
	}
}
