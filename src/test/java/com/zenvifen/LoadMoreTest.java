package com.zenvifen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoadMoreTest extends NewsTestCase {

	/** Scrolls the list to its footer and lets it come to rest there. */
	static void scrollToFooter(ListView list) throws InterruptedException {
		list.setSelection(list.getCount() - 1);
		settle(100);
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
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
