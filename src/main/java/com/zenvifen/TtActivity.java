/*
 * Shows a headline screen: one header picture item above a scrolling list of news rows, loaded
 * from a news server or from a SharedPreferences cache. Initial load and pull-to-refresh start
 * worker threads that wait one second and then post to mUIHandler, which runs myAncyncTask; its
 * doInBackground fills imglist and cmslist, and onPostExecute binds them to the header and the
 * list. Loading more runs in onMore's own thread and hands the next page to mUIHandler, which
 * appends it to the list the adapter holds. The fields url, page, jsonlist, cmslist, shuaflag and
 * moreflag are shared by the UI thread, the task and these threads.
 */
package com.zenvifen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.cmsInfoAdapater;
import com.common.PullDownView;
import com.evvemex.cmsJson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 说明：此类是头条列表页面
 */
public class TtActivity extends Activity implements PullDownView.OnPullDownListener {

	/**
	 * Header picture, filled from the base64 imgurl of the first imglist item; galleryText shows
	 * that item's title.
	 */
	private ImageView gallery;
	private TextView galleryText;
	private PullDownView mPullDownView;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	protected static final Runnable Runnable = null;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	/**
	 * Most recent server response, replaced by each fetch; both the task and onMore's thread write
	 * it.
	 */
	private ArrayList<HashMap<String, Object>> jsonlist;
	/**
	 * toumap holds item 0 of a load, imgmap item 1, and cmsmap the last item copied from index 2
	 * on.
	 */
	private HashMap<String, Object> toumap;
	private HashMap<String, Object> imgmap;
	private HashMap<String, Object> cmsmap;
	private cmsJson cmsjson;
	/**
	 * imglist receives only the item at index 1, the header; cmslist receives items 2 and up and
	 * is what the adapter shows.
	 */
	private ArrayList<HashMap<String, Object>> imglist;
	private ArrayList<HashMap<String, Object>> cmslist;
	/**
	 * id to time copy the header item's fields for the header click; url and page are the last
	 * request's address and page number, kept as text.
	 */
	private String id, title, sourcename, liability, time,url,mod,page;
	private cmsInfoAdapater infoadapter = null;
	private ListView cmslistview;
	// 判断是否已添加底部视图
	private boolean footflag = true;
	/**
	 * lastItem is worked out in onScroll and listcount is the size of cmslist; when the two match
	 * while the list is idle, more news is loaded.
	 */
	private int lastItem = 0;
	private int listcount = 0;
	/**
	 * Screen size in pixels, passed to the adapter.
	 */
	private int widthPixels, heightPixels;
	// 缓存刷新标示
	private boolean shuaflag = false;
	// 正在加载更多的标示
	private volatile boolean moreflag = false;
	// 退出时间
	private long exitTime = 0;

	/**
	 * Created while the activity is built on the UI thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// 初始加载第一页数据
				url = BuildConfig.NEWS_SERVER + "/news_android/index.php?app=index&act=createtopnews";
				// Resetting page to "1" makes the next onMore ask for page 2.
				page = "1";
				mod = "toutiaoFun";
				myAncyncTask myancy = new myAncyncTask();
				myancy.execute("", mod, page);			
				// The pull view is told the load is done as soon as the task starts, before its
				// data arrives.
				mPullDownView.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:    // 刷新
				String msgstr = (String) msg.obj;
				// shuaflag makes doInBackground skip the cache and fetch; it is cleared only after
				// a non-empty fetch, so after a failed refresh the next load fetches again.
				shuaflag = true;
				url = BuildConfig.NEWS_SERVER + "/news_android/index.php?app=index&act=createtopnews";
				page = "1";
				mod = "toutiaoFun";
				myAncyncTask myancy1 = new myAncyncTask();
				myancy1.execute("", mod, page);
				mPullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:   //更多
				// The next page is appended here on the UI thread. Refresh listcount to the grown
				// list so the next scroll-to-end check compares against the new size.
				cmslist.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				listcount = cmslist.size();
				infoadapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "更多新闻加载成功",
						Toast.LENGTH_SHORT).show();
				cmslistview.setItemsCanFocus(true);
				footflag = false;
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 把标题隐藏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ttview);

		// 获取屏幕分辩率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		
		// 初始化头图片界面
		View view = LayoutInflater.from(this).inflate(R.layout.gunitem, null);
		gallery = (ImageView) view.findViewById(R.id.gunimg);
		galleryText = (TextView)view.findViewById(R.id.guntitle);
		mPullDownView = (PullDownView)this.findViewById(R.id.cmslist);
		cmslistview = mPullDownView.getListView();
		mPullDownView.setOnPullDownListener(this);		
		cmslistview.setDividerHeight(1);
		cmslistview.setCacheColorHint(Color.parseColor("#00000000"));
		cmslistview.setScrollingCacheEnabled(true);
		cmslistview.setBackgroundColor(Color.parseColor("#eeeeee"));
		// The header is added here, before any adapter is set, which older platform versions
		// require.
		cmslistview.addHeaderView(view);

		// Cache store: ttlistsize holds the item count, and each item has seven keys made of a
		// field name plus its index, such as title0 or time3.
		settings = this.getSharedPreferences("ttshare",
				Activity.MODE_PRIVATE);
		editor = settings.edit();
		settings.getString("ttlistsize", null);

		// The first load reaches the task through loadData, after its one-second delay.
		loadData();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_DOWN)) {
			// exitTime starts at 0, so the first back press shows the toast and records the time;
			// a second press within 2000 ms closes the screen.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出掌上新闻",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default handling does not close the
			// screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 异步执行类
	class myAncyncTask extends AsyncTask<String, String, String> {

		/**
		 * Shown in onPreExecute and dismissed at the end of onPostExecute, on both the ok and the
		 * error path.
		 */
		private Dialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			progressDialog = createLoadingDialog(TtActivity.this);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... urlpagemod) {
			if ("toutiaoFun".equals(urlpagemod[1])) { // 请求服务器数据
				// The lists are replaced on each run, which is why onPostExecute builds a new
				// adapter every time.
				jsonlist = new ArrayList<HashMap<String, Object>>();
				imglist = new ArrayList<HashMap<String, Object>>();
				cmslist = new ArrayList<HashMap<String, Object>>();
				
				String whatvalue = settings.getString("ttlistsize", null);
				// 判断手机里面是否有缓存或刷新标志
				if (shuaflag || (whatvalue == null)) {
					cmsjson = new cmsJson();
					jsonlist = cmsjson.getServerData(url, urlpagemod[2]);

					if ((jsonlist != null) && (jsonlist.size() > 0)) {
						// The count is committed at once; the per-item keys follow in the commit
						// after the loop. With 12 items, ttlistsize becomes "12" and keys run from
						// id0 to time11.
						editor.putString("ttlistsize", String.valueOf(jsonlist.size())).commit();
						for (int i = 0; (i < jsonlist.size()); i++) {
							// Item 0 is cached and kept in toumap but added to neither displayed
							// list.
							if (i == 0) { // 第一条数据
								toumap = jsonlist.get(i);
								editor.putString("id" + i, (String) toumap.get("id"));	
								editor.putString("title" + i, (String)toumap.get("title"));
								editor.putString("sourcename"+i, (String)toumap.get("sourcename"));
								editor.putString("liability" + i,(String)toumap.get("liability"));
								editor.putString("imgurl" + i, (String)toumap.get("imgurl"));
								editor.putString("jianyao" + i, (String)toumap.get("jianyao"));
								editor.putString("time" + i, (String) toumap.get("time"));								
							} else if (i == 1) {
								// 第二条数据
								imglist.add(jsonlist.get(i));
								imgmap = jsonlist.get(i);
								editor.putString("id" + i, (String) imgmap.get("id"));	
								editor.putString("title" + i, (String)imgmap.get("title"));
								editor.putString("sourcename"+i, (String)imgmap.get("sourcename"));
								editor.putString("liability" + i,(String)imgmap.get("liability"));
								editor.putString("imgurl" + i, (String)imgmap.get("imgurl"));
								editor.putString("jianyao" + i, (String)imgmap.get("jianyao"));
								editor.putString("time" + i, (String) imgmap.get("time"));								
							} else if (i > 1) {
								// 大于1的所有时间轴数据
								cmslist.add(jsonlist.get(i));
								cmsmap = jsonlist.get(i);
								editor.putString("id" + i, (String) cmsmap.get("id"));	
								editor.putString("title" + i, (String)cmsmap.get("title"));
								editor.putString("sourcename"+i, (String)cmsmap.get("sourcename"));
								editor.putString("liability" + i,(String)cmsmap.get("liability"));
								editor.putString("imgurl" + i, (String)cmsmap.get("imgurl"));
								editor.putString("jianyao" + i, (String)cmsmap.get("jianyao"));
								editor.putString("time" + i, (String) cmsmap.get("time"));							
							}
						}
						//把缓存提交
						editor.commit();
						shuaflag = false;
						return "ok";
					} else {
						return "ng";
					}
				} else {
					// 手机中存在数据读取缓存数据
					int listsize = Integer.parseInt(settings.getString("ttlistsize",""));
					for (int i = 0; i < listsize; i++) {
						if(i==0){
							toumap = new HashMap<String, Object>();
							toumap.put("id", settings.getString("id"+i, ""));	
							toumap.put("title", settings.getString("title"+i, ""));
							toumap.put("sourcename", settings.getString("sourcename"+i, ""));
							toumap.put("liability", settings.getString("liability"+i, ""));
							toumap.put("imgurl", settings.getString("imgurl"+i, ""));
							toumap.put("jianyao", settings.getString("jianyao"+i, ""));
							toumap.put("time", settings.getString("time"+i, ""));	
						}else if(i==1){
							imgmap = new HashMap<String, Object>();
							imgmap.put("id", settings.getString("id"+i, ""));	
							imgmap.put("title", settings.getString("title"+i, ""));
							imgmap.put("sourcename", settings.getString("sourcename"+i, ""));
							imgmap.put("liability", settings.getString("liability"+i, ""));
							imgmap.put("imgurl", settings.getString("imgurl"+i, ""));
							imgmap.put("jianyao", settings.getString("jianyao"+i, ""));
							imgmap.put("time", settings.getString("time"+i, ""));
							imglist.add(imgmap);
						}else if(i>1){
							cmsmap = new HashMap<String, Object>();
							cmsmap.put("id", settings.getString("id"+i, ""));	
							cmsmap.put("title", settings.getString("title"+i, ""));
							cmsmap.put("sourcename", settings.getString("sourcename"+i, ""));
							cmsmap.put("liability", settings.getString("liability"+i, ""));
							cmsmap.put("imgurl", settings.getString("imgurl"+i, ""));
							cmsmap.put("jianyao", settings.getString("jianyao"+i, ""));
							cmsmap.put("time", settings.getString("time"+i, ""));
							cmslist.add(cmsmap);
						}
					}
				}
			}
			// A mode other than toutiaoFun reaches here without building any list.
			return "ok";
		}

		@Override
		protected void onPostExecute(String result) {
			// "ng" comes only from a null or empty server response.
			if ("ok".equals(result)) {
				// 加载列表数据
				if ((imglist != null) && !imglist.isEmpty()
						&& !"".equals(imglist.get(0).get("imgurl"))) {
					Bitmap bitmap = getBitmap(String.valueOf(imglist.get(0).get("imgurl")));
					id = String.valueOf(imglist.get(0).get("id"));
					title = String.valueOf(imglist.get(0).get("title"));
					sourcename = String.valueOf(imglist.get(0).get("sourcename"));
					liability = String.valueOf(imglist.get(0).get("liability"));
					time = String.valueOf(imglist.get(0).get("time"));
					gallery.setImageBitmap(bitmap);
					gallery.setScaleType(ImageView.ScaleType.FIT_XY);
					galleryText.setText(title);
				}
				
				// The listener reads the header fields when clicked, so it opens whichever header
				// was bound last.
				gallery.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isNetworkAvailable(TtActivity.this)){
							Toast.makeText(TtActivity.this, "网络连接失败,不能查看详细", Toast.LENGTH_SHORT).show();
						}else {
							Intent intent = new Intent(TtActivity.this,CmsxiangActivity.class);
							Bundle b = new Bundle();
							b.putString("id", id);
							b.putString("title", title);
							b.putString("sourcename", sourcename);
							b.putString("liability", liability);
							b.putString("time", time);
							intent.putExtras(b);
							startActivity(intent);
						}
					}
				});

				// A new adapter over the fresh cmslist; listcount is reset to match it for the
				// scroll check.
				infoadapter = new cmsInfoAdapater(TtActivity.this, cmslist,
						widthPixels, heightPixels);
				cmslistview.setAdapter(infoadapter);
				listcount = cmslist.size();
				
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View footview = mInflater.inflate(R.layout.footview, null, false);
				// footflag keeps the list to a single footer across repeated loads; the scroll
				// check below counts on that footer row.
				if (footflag) {
					cmslistview.addFooterView(footview);
					footflag = false;
				}

				// 设置列表点击查看详细
				cmslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {
						if(!isNetworkAvailable(TtActivity.this)){
							Toast.makeText(TtActivity.this, "网络连接失败,不能查看详细", Toast.LENGTH_SHORT).show();
						}else {
							// The row's tag is expected to be an Object[] of id, title,
							// sourcename, liability and time in that order; rows whose tag is null
							// do nothing.
							Object[] obj = (Object[]) view.getTag();
							if (obj != null) {
								
								String id = obj[0].toString();
								String title = obj[1].toString();
								String sourcename = obj[2].toString();
								String liability = obj[3].toString();
								String time = obj[4].toString();
									
								Intent intent = new Intent(TtActivity.this,CmsxiangActivity.class);
								Bundle b = new Bundle();
								b.putString("id", id);
								b.putString("title", title);
								b.putString("sourcename", sourcename);
								b.putString("liability", liability);
								b.putString("time", time);
								intent.putExtras(b);
								startActivity(intent);
						}
					 }
				  }
				});
				
				// 当滚动到最后一行，自动加载更多的新闻
				cmslistview.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// With only a default case, every scroll state goes through the check,
						// which acts only when the list comes to rest.
						switch (scrollState) {
						default:
							// With 10 news rows the list holds header, rows at positions 1 to 10,
							// and the footer at 11; when the footer is the last visible row,
							// lastItem is 11 minus 1, which is 10, equal to listcount.
							if ((lastItem == listcount)
									&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								if (!isNetworkAvailable(TtActivity.this)) {
									Toast.makeText(getApplicationContext(),
											"网络不通,无法加载", Toast.LENGTH_SHORT)
											.show();
								} else {
									onMore();
								}
							}
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// firstVisibleItem + visibleItemCount - 1 is the last visible position;
						// one more is taken off for the header row. Example: first 4, visible 8
						// gives 10.
						lastItem = firstVisibleItem + visibleItemCount - 2;
					}
				});

				
			// listview代码结束	
			} else {
				Toast.makeText(getApplicationContext(), "网络通讯出错,错误返回",
						Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

		protected void onProgressUpdate() {

		}

	}
	// 异步结束

	/**
	 * 判断当前是否有网络连接
	 */
	public static boolean isNetworkAvailable(Activity mActivity) {
		// The application context is used, so the check does not depend on the activity's own
		// context.
		Context context = mActivity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			// True on the first network found in the CONNECTED state; false when there is no
			// connectivity service, no network list, or none is connected.
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * 将base64转换成一个bitmap
	 * 
	 * @param strBase64Img
	 *            base64图片字符串
	 * @return bitmap图片
	 */
	public static Bitmap getBitmap(final String strBase64Img) {
		// Any exception while decoding is caught and logged, and null is returned; null is also
		// returned when the bytes are not a picture BitmapFactory can read.
		Bitmap bitmapObj = null;
		try {
			byte[] imgByte = Base64.decode(strBase64Img, Base64.DEFAULT);
			bitmapObj = BitmapFactory.decodeByteArray(imgByte, 0,
					imgByte.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapObj;
	}

	/**
	 * 加载数据时
	 */
	private void loadData() {
		// The worker only waits one second; the load itself runs when the handler gets
		// WHAT_DID_LOAD_DATA on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 这里暂停1秒
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 加载数据刷新时
	 */
	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				// The message carries refresh-time text built from the current milliseconds.
				msg.obj = "更新时间:" + System.currentTimeMillis();
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 加载更多 时
	 */
	@Override
	public void onMore() {
		// One load at a time, so that a second scroll to the footer does not ask for the same page.
		if (moreflag) {
			return;
		}
		// The flag is set on the calling thread before the worker starts, so a second call right
		// after this one already returns.
		moreflag = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					cmsjson = new cmsJson();
					// page is kept as text, so after "1" page "2" is asked for; page moves on only
					// when it has come, so a failed page is asked for again.
					String nextpage = String.valueOf(Integer.parseInt(page)+1);
					jsonlist = cmsjson.getServerData(url, nextpage);
					if ((jsonlist != null) && (jsonlist.size() > 0)) {
						page = nextpage;
						// The next page goes to the UI thread with WHAT_DID_MORE, which appends it
						// to the list the adapter holds and tells the adapter.
						Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE, jsonlist);
						msg.sendToTarget();
					}
				} catch (Exception e) {

					e.printStackTrace();
				} finally {
					// Cleared after success, an empty page or an exception alike, so scrolling to
					// the end again retries a page that failed.
					moreflag = false;
				}
			}
		}).start();
	}

	/**
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.dialogimg);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		// The dialog uses the loading_dialog style, and the animated image keeps spinning while it
		// is shown.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Back cannot close it; only the task's dismiss does.
		loadingDialog.setCancelable(false);

		// The content is the inner dialog_view layout, set to fill the dialog window.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;

	}

}
