/*
 * Checks the article page opened with an id and the row's fields as intent extras. Its WebView
 * should get a page laying out title, source, time, editor and body in that order, with images
 * reshaped. An id the server lacks should end in a toast and a finished activity. Both back paths
 * should finish the page with a slide animation.
 */
package com.zenvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ArticlePageTest extends NewsTestCase {

	/** Opens the article page the way a channel does, with the item's fields as extras. */
	static Activity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmsxiangActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", "头条新闻第2条");
		intent.putExtra("sourcename", "示例新闻");
		intent.putExtra("liability", "编辑2");
		intent.putExtra("time", "2014-05-03 08:00");
		return Robolectric.buildActivity(CmsxiangActivity.class, intent).setup().get();
	}

	/**
	 * Returns null until the activity has called loadDataWithBaseURL on the WebView, which is how
	 * the wait in the first test knows the page has arrived.
	 */
	static String page(Activity activity) {
		WebView webView = (WebView) activity.findViewById(R.id.wv);
		return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void theBodyIsShownInTheTemplateWithItsImagesAt80Percent() throws Exception {
		// Puts a paragraph before the first image tag in the top-news data, so the image's
		// rewritten markup can be matched together with the text in front of it.
		editData(CHANNELS[0], "<img style", "<p>Big news</p><img style");
		final Activity activity = open("tt02");
		waitFor("page", () -> page(activity) != null);
		String page = page(activity);
		// Each indexOf starts from the previous find, so the assert below holds only if all five
		// parts appear in this order.
		int title = page.indexOf("头条新闻第2条</h2>");
		int source = page.indexOf("示例新闻", title);
		int time = page.indexOf("2014-05-03 08:00", source);
		int liability = page.indexOf("编辑2", time);
		int body = page.indexOf("<p>头条新闻第2条的正文。</p>", liability);
		assertTrue(page, title > 0 && source > title && time > source && liability > time && body > liability);
		// The style attribute is expected to be replaced by width 80%, and the address to point at
		// the test server on the news.port property.
		assertTrue(page, page.contains("<p>Big news</p><img width=\"80%\"  src=\"http://127.0.0.1:" + System.getProperty("news.port") + "/img/red.png\">"));
		assertFalse(page.contains("style="));
		assertFalse(page.contains("height="));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anArticleTheServerLacksTellsSoAndClosesThePage() throws Exception {
		final Activity activity = open("tt12");
		waitFor("close", () -> activity.isFinishing());
		assertEquals("详细数据获取失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(null, page(activity));
	}

	@Test
	public void theBackButtonAndTheBackKeyCloseThePageWithTheSlide() throws Exception {
		Activity activity = open("tt02");
		activity.findViewById(R.id.backbtn).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.infromleft, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.outtoright, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

		activity = open("tt02");
		// Only the key-down is sent: the page must finish on it alone, with the exit slide.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.outtoright, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}
}
