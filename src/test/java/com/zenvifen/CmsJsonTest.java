/*
 * Calls the five channel data classes directly against the test server. Each one's page one is
 * expected to hold ten items, with the first nine sharing one source name and the tenth carrying
 * another. Blank editor, time, picture and summary fields should come back filled with defaults.
 * Each class is also expected to answer null for a page or article the server lacks, even after
 * the same instance has fetched good ones.
 */
package com.zenvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evvemex.cmsJson;
import com.evvemex.cmsJsonDl;
import com.evvemex.cmsJsonGj;
import com.evvemex.cmsJsonGn;
import com.evvemex.cmsJsonYc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class CmsJsonTest extends NewsTestCase {

	@Test
	public void eachCopyFixesTheFirstNineSourcesAndFillsEmptyFields() throws Exception {
		// The act parameter picks the channel, matching the act names in CHANNELS.
		String url = BuildConfig.NEWS_SERVER + "/news_android/index.php?app=index&act=";
		List<ArrayList<HashMap<String, Object>>> pages = Arrays.asList(
				new cmsJson().getServerData(url + "createtopnews", "1"),
				new cmsJsonGn().getServerData(url + "createdomestic", "1"),
				new cmsJsonGj().getServerData(url + "createworld", "1"),
				new cmsJsonDl().getServerData(url + "createdalian", "1"),
				new cmsJsonYc().getServerData(url + "createoriginal", "1"));
		for (ArrayList<HashMap<String, Object>> page : pages) {
			assertEquals(10, page.size());
			for (int i = 0; i < 9; i++) {
				assertEquals("示例新闻", page.get(i).get("sourcename"));
			}
			assertEquals("新华社", page.get(9).get("sourcename"));
			// The fourth item (index 3) is expected to come back with the defaults: 未知 for editor
			// and time, and empty strings for picture and summary.
			HashMap<String, Object> empty = page.get(3);
			assertEquals("未知", empty.get("liability"));
			assertEquals("未知", empty.get("time"));
			assertEquals("", empty.get("imgurl"));
			assertEquals("", empty.get("jianyao"));
			// The next item's editor shows that values which are present are kept.
			assertEquals("编辑4", page.get(4).get("liability"));
		}
	}

	@Test
	public void eachCopyGivesNothingForAFailedFetchAfterAGoodOne() throws Exception {
		String url = BuildConfig.NEWS_SERVER + "/news_android/index.php?app=index&act=";
		cmsJson tt = new cmsJson();
		cmsJsonGn gn = new cmsJsonGn();
		cmsJsonGj gj = new cmsJsonGj();
		cmsJsonDl dl = new cmsJsonDl();
		cmsJsonYc yc = new cmsJsonYc();
		// Good fetches come first on the same instances, so the null answers below show that no
		// earlier result is handed back again.
		assertNotNull(tt.getServerData(url + "createtopnews", "1"));
		assertNotNull(gn.getServerData(url + "createdomestic", "1"));
		assertNotNull(gj.getServerData(url + "createworld", "1"));
		assertNotNull(dl.getServerData(url + "createdalian", "1"));
		assertNotNull(yc.getServerData(url + "createoriginal", "1"));
		assertNotNull(tt.getServerDataContent("tt02"));
		assertNotNull(gn.getServerDataContent("gn02"));
		assertNotNull(gj.getServerDataContent("gj02"));
		assertNotNull(dl.getServerDataContent("dl02"));
		assertNotNull(yc.getServerDataContent("yc02"));
		// The server answers 404 for a channel or an article it lacks.
		assertEquals(null, tt.getServerData(url + "none", "1"));
		assertEquals(null, gn.getServerData(url + "none", "1"));
		assertEquals(null, gj.getServerData(url + "none", "1"));
		assertEquals(null, dl.getServerData(url + "none", "1"));
		assertEquals(null, yc.getServerData(url + "none", "1"));
		assertEquals(null, tt.getServerDataContent("tt12"));
		assertEquals(null, gn.getServerDataContent("gn12"));
		assertEquals(null, gj.getServerDataContent("gj12"));
		assertEquals(null, dl.getServerDataContent("dl12"));
		assertEquals(null, yc.getServerDataContent("yc12"));
	}
}
