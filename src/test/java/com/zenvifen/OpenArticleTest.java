/*
 * Clicks a list row and the header picture in each channel. It then reads the next started intent
 * to check that it targets the article activity with the item's id, title, source, editor and time
 * as extras. Without network, both clicks should give a toast and start nothing.
 */
package com.zenvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OpenArticleTest extends NewsTestCase {

	static void clickRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	static void assertOpens(Activity activity, String id, String title, String liability, String time) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CmsxiangActivity.class.getName(), intent.getComponent().getClassName());
		Bundle b = intent.getExtras();
		assertEquals(id, b.getString("id"));
		assertEquals(title, b.getString("title"));
		assertEquals("示例新闻", b.getString("sourcename"));
		assertEquals(liability, b.getString("liability"));
		assertEquals(time, b.getString("time"));
	}

	@Test
	public void eachChannelOpensTheArticleOfARowAndOfTheHeader() throws Exception {
		for (Channel channel : CHANNELS) {
			Activity activity = load(channel);
			// The preferences name starts with the same two letters as the item ids, so ttshare
			// gives tt03.
			String prefix = channel.share.substring(0, 2);
			// The header sits at position 0, so position 2 is the second row, item 3. Its editor
			// and time are expected to be the filled default 未知.
			clickRow(list(activity, channel), 2);
			assertOpens(activity, prefix + "03", channel.name + "新闻第3条", "未知", "未知");
			header(activity, channel).findViewById(R.id.gunimg).performClick();
			assertOpens(activity, prefix + "01", channel.name + "新闻第1条", "编辑1", "2014-05-02 08:00");
		}
	}

	@Test
	public void withoutNetworkARowAndTheHeaderOpenNothing() throws Exception {
		Channel channel = CHANNELS[0];
		Activity activity = load(channel);
		noNetwork();
		// Position 1 is the first row, item 2.
		clickRow(list(activity, channel), 1);
		assertEquals("网络连接失败,不能查看详细", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		header(activity, channel).findViewById(R.id.gunimg).performClick();
		assertEquals("网络连接失败,不能查看详细", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
