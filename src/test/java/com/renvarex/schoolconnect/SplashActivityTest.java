/*
 * Drives SplashActivity against the school server that the rule runs. Without a newer version it
 * goes on to LoginActivity. With version "9.0" on the server it offers the update; its positive
 * button downloads the file named in the server state, starts an install intent for it and exits
 * the process. The third test reroutes the update answer and the apk download to handlers it
 * controls. It covers cancelling the download's progress dialog and a download that fails once the
 * server is stopped, and both paths end at the login screen.
 */
package com.renvarex.schoolconnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** The start: the version check opens the login screen, or offers the newer version and installs it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	@Test
	public void withoutANewerVersionTheLoginScreenOpens() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Screens.next polls up to about 15 s for the next started screen and fails if none comes.
		assertEquals(LoginActivity.class, Screens.next(splash).getClass());
	}

	@Test
	@SuppressWarnings("removal")
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// Set before the activity is built, so the version check at start sees 9.0.
		SchoolServer.state().version.version = "9.0";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载新版本", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		// the app exits after handing the package over: keep the test's VM alive
		SecurityManager before = System.getSecurityManager();
		// The empty checkPermission lets everything else through. checkExit turns System.exit into
		// a SecurityException, which the catch below absorbs.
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
			// Stops when a screen start is queued, or when the exit throws out of the looper. peek
			// leaves the intent for getNextStartedActivity below.
			Screens.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		} catch (SecurityException exit) {
			// System.exit(0) right after the installer was started
		} finally {
			// Restored in finally, so no later test runs with exits blocked.
			System.setSecurityManager(before);
		}
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved package must equal, byte for byte, the server file named by the version entry.
		assertArrayEquals(SchoolServer.state().files.named(SchoolServer.state().version.file).data, Files.readAllBytes(apk.toPath()));
	}

	/**
	 * ProgressDialog extends AlertDialog, so the latest alert could be the download's progress; it
	 * and the previous offer are skipped, and only a showing dialog counts.
	 */
	private static AlertDialog offer(AlertDialog previous) {
		AlertDialog[] d = new AlertDialog[1];
		assertTrue(Screens.idleUntil(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0] != previous
				&& !(d[0] instanceof ProgressDialog) && d[0].isShowing()));
		return d[0];
	}

	@Test
	public void anOptionalUpdateThatIsCancelledOrFailsStillLeadsToTheLoginScreen() {
		CountDownLatch gate = new CountDownLatch(1);
		// fnvrneed 0 marks the update as optional here; its download URL points at the Slow
		// handler below.
		SchoolServer.start().on("Update", "appupdate", (s, r) -> SchoolServer.ok(SchoolServer.row("fnvrneed", 0,
				"fnvrversion", "9.0", "fnvrversionurl", SchoolServer.url("serverapi/Slow?action=apk"))));
		// Blocks the download for up to 10 s or until the gate opens, answering "" either way, so
		// the progress dialog stays up while it is cancelled.
		SchoolServer.start().on("Slow", "apk", (s, r) -> gate.await(10, TimeUnit.SECONDS) ? "" : "");

		// 取消 on the download's progress: the update is offered again, and its 取消 opens the login screen
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog first = offer(null);
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the gate after the cancel lets the blocked server thread finish.
		gate.countDown();
		// Passing first makes this wait for a new offer dialog, not the one already tapped.
		AlertDialog again = offer(first);
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginActivity.class, Screens.next(splash).getClass());

		// the download fails: the login screen opens
		SplashActivity failing = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Passing again keeps the first part's last dialog from being taken as this screen's
		// offer.
		AlertDialog offered = offer(again);
		// With the server stopped before the tap, the download request fails.
		SchoolServer.stop();
		offered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class, Screens.next(failing).getClass());
	}
}
