package com.renvarex.schoolconnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import schoolserver.SchoolServer;

/** The start: the version check opens the login screen, or offers the newer version and installs it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void startServer() {
		SchoolServer.start();
	}

	@After
	public void stopServer() {
		SchoolServer.stop();
	}

	@Test
	public void withoutANewerVersionTheLoginScreenOpens() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(LoginActivity.class, Screens.next(splash).getClass());
	}

	@Test
	@SuppressWarnings("removal")
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		SchoolServer.state().version.version = "9.0";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载新版本", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		// the app exits after handing the package over: keep the test's VM alive
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Screens.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		} catch (SecurityException exit) {
			// System.exit(0) right after the installer was started
		} finally {
			System.setSecurityManager(before);
		}
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertArrayEquals(SchoolServer.state().files.named(SchoolServer.state().version.file).data, Files.readAllBytes(apk.toPath()));
	}
}
