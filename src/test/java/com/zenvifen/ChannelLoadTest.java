/*
 * Runs each of the five channels through its first load. Page one should show item 1 in the
 * picture header, items 2 to 9 as rows, and a load-more footer, and it should be stored in the
 * channel's preferences. A second start should be served from that store with the server stopped.
 * A server failure should be reported with a toast and leave no adapter. Finally, the channel
 * should exit only on a second back press.
 */
package com.zenvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChannelLoadTest extends NewsTestCase {

	static String headerTitle(Activity activity, Channel channel) {
		return ((TextView) header(activity, channel).findViewById(R.id.guntitle)).getText().toString();
	}

	@Test
	public void eachChannelShowsPageOneWithHeaderRowsAndFooterAndStoresIt() throws Exception {
		// As on a current platform, which refuses preferences files that other apps may read.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		for (Channel channel : CHANNELS) {
			Activity activity = load(channel);
			ListView list = list(activity, channel);
			assertEquals(channel.name + "新闻第1条", headerTitle(activity, channel));
			// Item 1 is in the header, so the rows are expected to run from item 2 to item 9.
			assertEquals(titles(channel, "新闻", 2, 9), rowTitles(activity, channel));
			assertEquals(1, list.getFooterViewsCount());
			// The footer is the adapter's last position, after the header and the rows.
			TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
			assertEquals("加载更多新闻...", footer.getText().toString());
			SharedPreferences store = activity.getSharedPreferences(channel.share, Context.MODE_PRIVATE);
			// title5 is expected to hold the fifth item's title once the first load has stored the
			// page.
			assertEquals(channel.name + "新闻第5条", store.getString("title5", null));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void eachChannelStartedAgainShowsTheStoredRowsWithoutTheServer() throws Exception {
		for (Channel channel : CHANNELS) {
			List<String> first = rowTitles(load(channel), channel);
			// With the server down, the same rows can only come from the preferences written by
			// the first load.
			stopServer();
			Activity again = load(channel);
			assertEquals(first, rowTitles(again, channel));
			assertEquals(channel.name + "新闻第1条", headerTitle(again, channel));
			// Restarted so that the next channel's first load has a server; the @After method
			// stops whichever one is running at the end.
			startServer();
		}
	}

	@Test
	public void eachChannelTellsOfAServerFailureAndClosesTheLoadingDialog() throws Exception {
		// Stopped once for all five channels, so each channel's first fetch fails.
		stopServer();
		for (Channel channel : CHANNELS) {
			ShadowToast.reset();
			// The activity is built directly instead of through load(), which would fail waiting
			// for an adapter that never comes.
			final Activity activity = Robolectric.buildActivity(channel.activity).setup().get();
			waitFor("error toast", () -> "网络通讯出错,错误返回".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(null, list(activity, channel).getAdapter());
		}
	}

	@Test
	public void eachChannelClosesOnASecondBackOnly() throws Exception {
		for (Channel channel : CHANNELS) {
			ShadowToast.reset();
			Activity activity = Robolectric.buildActivity(channel.activity).setup().get();
			// A full first press, down and up, only shows the hint; the second key-down alone must
			// finish the activity.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
			assertFalse(activity.isFinishing());
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(activity.isFinishing());
		}
	}
}
