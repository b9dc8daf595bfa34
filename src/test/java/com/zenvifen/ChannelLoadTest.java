package com.zenvifen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ChannelLoadTest extends NewsTestCase {

	@Test
	public void eachChannelShowsPageOneWithHeaderRowsAndFooterAndStoresIt() throws Exception {
		for (Channel channel : CHANNELS) {
			Activity activity = load(channel);
			ListView list = list(activity, channel);
			TextView header = (TextView) shadowOf(list).getHeaderViews().get(0).findViewById(R.id.guntitle);
			assertEquals(channel.name + "新闻第1条", header.getText().toString());
			assertEquals(titles(channel, "新闻", 2, 9), rowTitles(activity, channel));
			assertEquals(1, list.getFooterViewsCount());
			TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
			assertEquals("加载更多新闻...", footer.getText().toString());
			SharedPreferences store = activity.getSharedPreferences(channel.share, Context.MODE_PRIVATE);
			assertEquals(channel.name + "新闻第5条", store.getString("title5", null));
		}
	}
}
