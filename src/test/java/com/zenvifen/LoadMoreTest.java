/*
 * Drives each channel's load-more path. It scrolls the list to its footer and reports an idle
 * scroll state to the list's scroll listener. Page two should then be appended, giving rows 2 to
 * 12 and a success toast. A failed page should be asked for again and applied once, on the main
 * thread, even when onMore is called again meanwhile. Without network, the footer should show a
 * toast and nothing should be fetched.
 */
package com.zenvifen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.common.PullDownView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoadMoreTest extends NewsTestCase {

	/** Scrolls the list to its footer and lets it come to rest there. */
	static void scrollToFooter(ListView list) throws InterruptedException {
		list.setSelection(list.getCount() - 1);
		settle(100);
		// Confirms the footer really is the last visible position before the idle state is
		// reported.
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		// The idle state is delivered by hand, straight to the listener the list holds.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void eachChannelScrolledToTheFooterAppendsTheNextPage() throws Exception {
		for (Channel channel : CHANNELS) {
			final Activity activity = load(channel);
			ShadowToast.reset();
			scrollToFooter(list(activity, channel));
			waitFor(channel + " more", () -> "更多新闻加载成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(titles(channel, "新闻", 2, 12), rowTitles(activity, channel));
		}
	}

	@Test
	public void eachChannelAsksAgainForAFailedPageAndAppendsItOnceOnTheUiThread() throws Exception {
		for (Channel channel : CHANNELS) {
			final Activity activity = load(channel);
			ListView list = list(activity, channel);
			// With the server stopped, the first scroll to the footer fails, so the next scroll
			// must ask for the same page again.
			stopServer();
			scrollToFooter(list);
			settle(500);
			startServer();
			// The count is taken before the retry. Comparing it after the looper wait shows
			// nothing was appended off the main thread.
			int count = list.getAdapter().getCount();
			ShadowToast.reset();
			scrollToFooter(list);
			// A second scroll to the footer while the first load is on its way.
			((PullDownView.OnPullDownListener) activity).onMore();
			// The loaded page waits on the main looper; until that runs, the adapter's list stays.
			long end = System.nanoTime() + 10_000_000_000L;
			// Waits, without running the looper, until work is queued on it, for up to ten
			// seconds. That way the count below is read while the loaded page is still pending.
			while (shadowOf(Looper.getMainLooper()).isIdle() && System.nanoTime() < end) {
				Thread.sleep(10);
			}
			assertEquals(count, list.getAdapter().getCount());
			waitFor(channel + " more", () -> "更多新闻加载成功".equals(ShadowToast.getTextOfLatestToast()));
			settle(500);
			// After settling, the rows still end at 12, so the extra onMore call added no second
			// copy of the page.
			assertEquals(titles(channel, "新闻", 2, 12), rowTitles(activity, channel));
		}
	}

	@Test
	public void withoutNetworkTheFooterTellsSoAndAsksNothing() throws Exception {
		Channel channel = CHANNELS[0];
		Activity activity = load(channel);
		noNetwork();
		scrollToFooter(list(activity, channel));
		settle(1000);
		assertEquals("网络不通,无法加载", ShadowToast.getTextOfLatestToast());
		assertEquals(titles(channel, "新闻", 2, 9), rowTitles(activity, channel));
	}
}
