/*
 * Starts the launcher activity and checks that it first starts TtActivity. It then checks that
 * each of the five buttons shows its channel label and, when clicked, starts the matching
 * activity.
 */
package com.zenvifen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theLauncherShowsTheFirstChannelAndAButtonForEachChannel() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first started intent is the automatic one from creation with no saved state.
		assertEquals(TtActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		int[] buttons = { R.id.toutiao, R.id.guonei, R.id.guoji, R.id.dalian, R.id.yuanchuang };
		String[] labels = { "头条", "国内", "国际", "大连", "原创" };
		Class<?>[] channels = { TtActivity.class, GnActivity.class, GjActivity.class, DlActivity.class, YcActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Button button = (Button) main.findViewById(buttons[i]);
			assertEquals(labels[i], button.getText().toString());
			button.performClick();
			assertEquals(channels[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
