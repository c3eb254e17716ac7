package com.belsaren.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.taptwo.android.widget.ViewFlow;

import schoolserver.SchoolServer;

/** The portal pages behind the 校园资讯 and 互动社区 tiles, and the news page of the banner. */
@RunWith(RobolectricTestRunner.class)
public class TopNewActivity2Test {

	@Before
	public void startServer() {
		SchoolServer.start();
	}

	@After
	public void stopServer() {
		SchoolServer.stop();
	}

	/** The page the screen's web view loaded, as the server serves it. */
	private static String page(Activity screen) throws Exception {
		WebView web = (WebView) screen.findViewById(R.id.webView);
		assertTrue(Screens.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null));
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	@Test
	public void thePortalTilesAndTheBannerLoadTheirPages() throws Exception {
		MainTabHostActivity main = Screens.login("teacher1");
		Activity news = Screens.open(main, R.id.top);
		assertTrue(Screens.texts(news).contains("校园资讯"));
		String page = page(news);
		assertTrue(page.contains("王老师，你好！") && page.contains("春季运动会圆满结束"));

		Activity community = Screens.open(main, R.id.community);
		assertTrue(page(community).contains("<h1>互动社区</h1>"));
		assertTrue(Screens.texts(community).contains("互动社区"));

		ViewFlow banner = (ViewFlow) main.findViewById(R.id.viewflow);
		assertTrue(Screens.idleUntil(() -> banner.getSelectedView() != null));
		banner.getSelectedView().performClick();
		Activity topNews = Screens.next(main);
		assertTrue(page(topNews).contains("<h1>春季运动会圆满结束</h1>"));
	}
}
