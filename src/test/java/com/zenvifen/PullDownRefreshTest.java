/*
 * Sends a down, two moves and an up straight into each channel's PullDownView. A long pull from
 * the top should fetch page one again, past the stored copy, and replace both the rows and the
 * store. A short pull, or a pull with the list scrolled down, should change nothing.
 */
package com.zenvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.common.PullDownView;

import org.junit.Test;

public class PullDownRefreshTest extends NewsTestCase {

	/** A finger put down on the list, moved down by the given pixels and lifted. */
	static void pull(Activity activity, Channel channel, float pixels) {
		PullDownView view = (PullDownView) activity.findViewById(channel.listId);
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// A halfway move comes first, so the view sees the drag grow before it reaches its final
		// position.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 10 + pixels / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, 10 + pixels, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 100, 10 + pixels, 0));
	}

	@Test
	public void eachChannelPulledDownFetchesPageOneAgainPastTheStoreAndReplacesBoth() throws Exception {
		for (Channel channel : CHANNELS) {
			final Activity activity = load(channel);
			// With the server data changed, a refreshed page can be recognised by its 快讯 titles.
			editData(channel, "新闻第", "快讯第");
			// 200 px clears the 60 dp threshold at any density up to 3, while the 30 px pull below
			// stays under it at any density of 0.5 or more.
			pull(activity, channel, 200);
			waitFor(channel + " refresh", () -> rowTitles(activity, channel).equals(titles(channel, "快讯", 2, 9)));
			assertEquals(channel.name + "快讯第5条",
					activity.getSharedPreferences(channel.share, Context.MODE_PRIVATE).getString("title5", null));
		}
	}

	@Test
	public void aShortPullOrAPullWithTheListScrolledDownDoesNotRefresh() throws Exception {
		Channel channel = CHANNELS[0];
		Activity activity = load(channel);
		editData(channel, "新闻第", "快讯第");
		pull(activity, channel, 30);
		settle(2000);
		assertEquals(titles(channel, "新闻", 2, 9), rowTitles(activity, channel));

		// Scrolled down, so ACTION_DOWN finds the list off its top and the drag never arms.
		list(activity, channel).setSelection(5);
		settle(100);
		assertTrue(list(activity, channel).getFirstVisiblePosition() > 0);
		pull(activity, channel, 200);
		settle(2000);
		assertEquals(titles(channel, "新闻", 2, 9), rowTitles(activity, channel));
	}
}
