package com.zenvifen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.PullDownView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.NewsServer;

/**
 * Runs the news server stand-in from stubs/ on the port news.server names, serving a fresh copy
 * of stubs/data for each test, and gives the five channels and ways to wait for their loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NewsTestCase {

	/** One channel: its activity, list id, preferences file, server act and title words. */
	static class Channel {
		final Class<? extends Activity> activity;
		final int listId;
		final String share, act, name;

		Channel(Class<? extends Activity> activity, int listId, String share, String act, String name) {
			this.activity = activity;
			this.listId = listId;
			this.share = share;
			this.act = act;
			this.name = name;
		}

		public String toString() {
			return activity.getSimpleName();
		}
	}

	static final Channel[] CHANNELS = {
			new Channel(TtActivity.class, R.id.cmslist, "ttshare", "createtopnews", "头条"),
			new Channel(GnActivity.class, R.id.cmslist4, "gnshare", "createdomestic", "国内"),
			new Channel(GjActivity.class, R.id.cmslist5, "gjshare", "createworld", "国际"),
			new Channel(DlActivity.class, R.id.cmslist3, "dlshare", "createdalian", "大连"),
			new Channel(YcActivity.class, R.id.cmslist2, "ycshare", "createoriginal", "原创") };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	File data;
	HttpServer server;

	@Before
	public void copyDataAndStartServer() throws Exception {
		data = folder.newFolder("data");
		File stubData = new File("stubs/data");
		for (File file : stubData.listFiles()) {
			if (file.isFile()) {
				Files.copy(file.toPath(), new File(data, file.getName()).toPath());
			}
		}
		new File(data, "img").mkdir();
		for (File file : new File(stubData, "img").listFiles()) {
			Files.copy(file.toPath(), new File(data, "img/" + file.getName()).toPath());
		}
		startServer();
	}

	void startServer() throws Exception {
		server = NewsServer.start(Integer.parseInt(System.getProperty("news.port")), data);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Changes the server's data for a channel, replacing text in its file. */
	void editData(Channel channel, String from, String to) throws Exception {
		Path file = new File(data, channel.act + ".tsv").toPath();
		Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace(from, to)
				.getBytes(StandardCharsets.UTF_8));
	}

	/** Puts every network of the device into the disconnected state. */
	static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
		}
	}

	/** Runs the main looper, with time for the app's worker threads, until the condition holds. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Lets the app's threads and the main looper run for a while, for things that must not happen. */
	static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static ListView list(Activity activity, Channel channel) {
		return ((PullDownView) activity.findViewById(channel.listId)).getListView();
	}

	/** The picture header the channel adds above its list. */
	static View header(Activity activity, Channel channel) {
		return shadowOf(list(activity, channel)).getHeaderViews().get(0);
	}

	/** Starts a channel and waits until its list has an adapter (its load is done). */
	static Activity load(Channel channel) throws InterruptedException {
		final Activity activity = Robolectric.buildActivity(channel.activity).setup().get();
		waitFor(channel + " load", () -> list(activity, channel).getAdapter() != null);
		return activity;
	}

	/** The titles the list rows show, header and footer left out. */
	static List<String> rowTitles(Activity activity, Channel channel) {
		ListView list = list(activity, channel);
		ListAdapter adapter = list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.cmsbiao)).getText().toString());
		}
		return titles;
	}

	static List<String> titles(Channel channel, String word, int from, int to) {
		List<String> titles = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			titles.add(channel.name + word + "第" + i + "条");
		}
		return titles;
	}
}
