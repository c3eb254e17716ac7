package com.renvarex.schoolconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import schoolserver.SchoolServer;

/**
 * The start (./run): the server stand-in, then the app from its launcher screen; prints what each screen
 * shows and saves a screenshot of it in target/screens. With -Daccount and -Dpassword it logs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private int shown;

	@Test
	public void run() throws Exception {
		SchoolServer.start();
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			show(splash);
			Activity login = Screens.next(splash);
			show(login);
			String account = System.getProperty("account");
			if (account != null) {
				Screens.typeLogin(login, account, System.getProperty("password", ""));
				Screens.idleUntil(() -> login.isFinishing() || Screens.toast() != null);
				if (Screens.toast() != null) {
					System.out.println("toast: " + Screens.toast());
				}
				if (login.isFinishing()) {
					show(Screens.next(login));
				}
			}
		} finally {
			SchoolServer.stop();
		}
	}

	private void show(Activity screen) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		File file = new File("target/screens/" + (++shown) + "-" + screen.getClass().getSimpleName() + ".png");
		Screens.screenshot(screen, file);
		System.out.println("== " + screen.getClass().getName() + " (" + file + ")");
		for (String text : Screens.texts(screen)) {
			System.out.println("   " + text);
		}
	}
}
