/*
 * Builds each channel's list adapter by hand, with rows that differ only in their picture address.
 * It tells the grey placeholder from the red test image by reading pixel (1,1) of the row image's
 * drawable. Native graphics mode and an mdpi 480 by 800 configuration make decoded pixels and
 * sizes checkable. The tests check placeholder-then-download, an instant cached answer with the
 * server stopped, and reused rows showing their own picture or hiding the image.
 */
package com.zenvifen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ad.cmsInfoAdapater;
import com.ad.dlcmsInfoAdapater;
import com.ad.gjcmsInfoAdapater;
import com.ad.gncmsInfoAdapater;
import com.ad.yccmsInfoAdapater;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ThumbnailTest extends NewsTestCase {

	/**
	 * Colours compared against pixel (1,1); RED is the colour expected from the served red.png.
	 */
	static final int PLACEHOLDER = 0xffcccccc, RED = 0xffdd2222;

	static int shown(ImageView image) {
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1);
	}

	/**
	 * Channel i's adapter, made as its channel makes it on a screen of width x height pixels, with
	 * one row for each picture address ("" for none).
	 */
	static BaseAdapter adapter(int i, Context context, int width, int height, String... imgurls) {
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (String imgurl : imgurls) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("id", "tt02");
			row.put("title", "头条新闻第2条");
			row.put("imgurl", imgurl);
			rows.add(row);
		}
		switch (i) {
		case 0:
			return new cmsInfoAdapater(context, rows, width, height);
		case 1:
			return new gncmsInfoAdapater(context, rows, width, height);
		case 2:
			return new gjcmsInfoAdapater(context, rows, width, height);
		case 3:
			return new dlcmsInfoAdapater(context, rows, width, height);
		default:
			return new yccmsInfoAdapater(context, rows, width, height);
		}
	}

	@Test
	public void eachAdapterShowsThePlaceholderThenTheDownloadAndAfterwardsAnswersAtOnce() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		String[] imgurls = new String[5];
		for (int i = 0; i < 5; i++) {
			// The nanoTime parameter makes each address new to this run, so no cache left from an
			// earlier run can answer it.
			imgurls[i] = BuildConfig.NEWS_SERVER + "/img/red.png?row=" + i + "&t=" + System.nanoTime();
			final ImageView image = (ImageView) adapter(i, activity, 480, 800, imgurls[i]).getView(0, null, list).findViewById(R.id.cmsicon);
			assertEquals(PLACEHOLDER, shown(image));
			waitFor("download", () -> shown(image) == RED);
		}
		// With the server down, a red picture can now only come from a cache.
		stopServer();
		for (int i = 0; i < 5; i++) {
			ImageView image = (ImageView) adapter(i, activity, 480, 800, imgurls[i]).getView(0, null, list).findViewById(R.id.cmsicon);
			assertEquals(RED, shown(image));
		}
	}

	@Test
	public void eachAdapterShowsAReusedRowsOwnPictureOrNoneOnAnyScreen() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		for (int i = 0; i < 5; i++) {
			String red = BuildConfig.NEWS_SERVER + "/img/red.png?reused=" + i + "&t=" + System.nanoTime();
			BaseAdapter known = adapter(i, activity, 480, 800, "", red);
			// Row 1 is drawn into the view made for row 0, which had no picture, to check that
			// reuse shows the image view again.
			View row = known.getView(1, known.getView(0, null, list), list);
			final ImageView image = (ImageView) row.findViewById(R.id.cmsicon);
			assertEquals(View.VISIBLE, image.getVisibility());
			// On a 480 px wide screen, the adapter is expected to size this view to 300 px.
			assertEquals(300, row.findViewById(R.id.dong).getLayoutParams().width);
			assertEquals(PLACEHOLDER, shown(image));
			waitFor("download", () -> shown(image) == RED);

			// Uses a larger screen and the reverse order: row 0, with the known address, should be
			// red at once, and row 1 drawn into the same view must hide the picture.
			BaseAdapter other = adapter(i, activity, 1440, 2560, red, "");
			row = other.getView(0, null, list);
			assertEquals(RED, shown((ImageView) row.findViewById(R.id.cmsicon)));
			other.getView(1, row, list);
			assertEquals(View.GONE, row.findViewById(R.id.cmsicon).getVisibility());
		}
	}
}
