/*
 * Shows a pull-down news list: a header row with one image story, the list rows below it, and a
 * footer view. Loading starts on a worker thread, which posts a message to mUIHandler. The handler
 * sets url and page and runs myAncyncTask. That task either fetches page 1 through cmsJsonDl and
 * caches every row in the "dlshare" preferences, or rebuilds the rows from that cache.
 * onPostExecute binds the header and adapter and installs the click and scroll listeners.
 * Scrolling to the end calls onMore, which fetches the next page on a thread; WHAT_DID_MORE then
 * appends that page to the shared cmslist.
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
import android.graphics.Typeface;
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

import com.ad.dlcmsInfoAdapater;
import com.ad.gunimgAdapater;
import com.common.PullDownView;
import com.evvemex.cmsJsonDl;

import java.util.ArrayList;
import java.util.HashMap;

public class DlActivity extends Activity implements PullDownView.OnPullDownListener {

	protected static final Runnable Runnable = null;
	private gunimgAdapater adapter = null;
	private dlcmsInfoAdapater infoadapter = null;
	/**
	 * Stays true until a footer has been added; onPostExecute adds the footer only while it is
	 * true, so the footer is added at most once.
	 */
	private boolean footflag = true;
	/**
	 * Set by onScroll to firstVisibleItem + visibleItemCount - 2. It is compared with listcount to
	 * detect that the list has been scrolled to its end.
	 */
	private int lastItem = 0;
	/**
	 * Size of cmslist, refreshed whenever the adapter is rebuilt or rows are appended.
	 */
	private int listcount = 0;
	private int heightPixels;
	private int widthPixels;
	private ImageView gallery;
	private TextView galleryText;
	private PullDownView mPullDownView;
	private ListView cmslistview;
	/**
	 * Set by the refresh message so the next task run goes to the server instead of the cache. It
	 * is cleared only after a successful fetch.
	 */
	private boolean shuaflag = false;
	/**
	 * Volatile because it is checked on the UI thread and cleared in the worker's finally block.
	 */
	private volatile boolean moreflag = false;
	/**
	 * Time of the last back press that showed the exit toast; 0 means the first press always shows
	 * it.
	 */
	private long exitTime = 0;
	/**
	 * Rows at index 2 and above, shown by the list adapter; WHAT_DID_MORE appends later pages to
	 * this same list.
	 */
	private ArrayList<HashMap<String, Object>> cmslist;
	/**
	 * Holds only the row at index 1, which feeds the header image and title.
	 */
	private ArrayList<HashMap<String, Object>> imglist;
	private HashMap<String, Object> cmsmap;
	private HashMap<String, Object> imgmap;
	/**
	 * Row at index 0; it is cached in preferences but not bound to any view in this class.
	 */
	private HashMap<String, Object> toumap;
	private cmsJsonDl cmsjson;
	private ArrayList<HashMap<String, Object>> jsonlist;
	private String url;
	/**
	 * Page number as a string; onMore parses it, so it must hold an integer once the first load
	 * has set it to "1".
	 */
	private String page;
	private String mod;
	private TextView shuatime;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	/**
	 * The "dlshare" file stores the row count under "dllistsize" and each row field under its name
	 * plus the row index, for example "title2" for the third row.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private Typeface typeface;
	/**
	 * Fields of the header story, read later by the header click listener.
	 */
	private String id,title,sourcename,liability,time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );// 去除标题栏
		setContentView(R.layout.dlview);
		// Screen size in pixels, passed to the list adapter.
		DisplayMetrics dm=new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        widthPixels=dm.widthPixels;
        heightPixels=dm.heightPixels;
        
        // The header is added with addHeaderView, so it occupies list position 0 ahead of the
        // adapter rows.
        View head=LayoutInflater.from(this).inflate(R.layout.gunitem, null);
        gallery=(ImageView) head.findViewById(R.id.gunimg);
        galleryText=(TextView) head.findViewById(R.id.guntitle);
		
        mPullDownView = (PullDownView) findViewById(R.id.cmslist3);
		cmslistview = mPullDownView.getListView();
		mPullDownView.setOnPullDownListener(this);
		cmslistview.setDividerHeight(1);
		cmslistview.setCacheColorHint( 0x00000000);
		cmslistview.setScrollingCacheEnabled(true);
		cmslistview.setBackgroundColor(Color.parseColor("#eeeeee"));	
		cmslistview.addHeaderView(head);
		// The editor is shared with myAncyncTask, which writes the cache through it.
		settings=this.getSharedPreferences("dlshare", Context.MODE_PRIVATE);
		editor = settings.edit();
		settings.getString("dllistsize", null);
		// 加载数据
		loadData();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// A back press within 2000 ms of the last toast finishes the activity. For example,
		// presses at 10000 and 11500 ms finish it, while a second press at 12500 ms shows the
		// toast again. Returning true consumes the key so the default back handling is skipped.
		if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			if ((System.currentTimeMillis()-exitTime)>2000){
				Toast.makeText(getApplicationContext(),"再按一次退出天健新闻", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}
			else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 检查手机网络链接是否可用
	 */
	public static boolean isNetworkAvailable(Activity mActivity) {
		// Returns true as soon as any network reports CONNECTED. It returns false when the service
		// is missing, the info array is null, or no network is connected.
		Context context = mActivity.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			// get all network info
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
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
     * Decodes a Base64 image string into a Bitmap. It returns null when decoding throws, since the
     * exception is caught and printed, or when the bytes are not an image BitmapFactory can read.
     */
    public static Bitmap getBitmap(String imgBase64Str) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(imgBase64Str, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
}
	
	/*
	 * 加载数据
	 */
	private void loadData() {
		// The worker only waits one second and then posts WHAT_DID_LOAD_DATA. The real loading
		// runs from the handler on the UI thread, and the message is still posted if the sleep is
		// interrupted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {			
					e.printStackTrace();
				
			}
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.sendToTarget();
}
			
	}).start();
		
}

	/*
	 * 刷新回调
	 */
	@Override
	public void onRefresh() {
		
		// Same pattern as loadData, posting WHAT_DID_REFRESH after one second with a timestamp
		// text in obj.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = "更新时间:" + System.currentTimeMillis();
				msg.sendToTarget();
			}
		}).start();
	}

	/*
	 * 加载回调
	 */
	@Override
	public void onMore() {
		// One load at a time, so that a second scroll to the footer does not ask for the same page.
		if (moreflag) {
			return;
		}
		moreflag = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception, including an unparsable page, is caught here. moreflag is
					// still cleared in finally, so a failed load does not block later scrolls.
					cmsjson = new cmsJsonDl();
					// The page number is advanced only when the server returns that page, so a
					// failed page is asked for again.
					String nextpage = String.valueOf(Integer.parseInt(page)+1);
					// For example, with page "3" this asks for page "4". A null or empty result
					// posts nothing.
					jsonlist = cmsjson.getServerData(url,nextpage);
					if (jsonlist != null && jsonlist.size() > 0) {
						page = nextpage;
						// Rows are appended on the UI thread, when WHAT_DID_MORE reaches the UI
						// handler.
						Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE, jsonlist);
						msg.sendToTarget();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					moreflag = false;
				}
			}
		}).start();

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * views and cmslist.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// Load and refresh both restart at page 1. They pass "dalianFun" as the second
				// parameter, which selects the loading branch in doInBackground. notifyDidLoad is
				// called right after execute, before the task finishes.
				url = BuildConfig.NEWS_SERVER + "/runskyMobile_news_android/index.php?app=index&act=createdalian";
				page = "1";
				mod = "dalianFun";
				myAncyncTask ayTask=new myAncyncTask();
				ayTask.execute("","dalianFun","");
				mPullDownView.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:
				String temp = (String) msg.obj;
				// Forces the task to fetch from the server rather than rebuild from the cache.
				shuaflag = true;
				url = BuildConfig.NEWS_SERVER + "/runskyMobile_news_android/index.php?app=index&act=createdalian";
				page = "1";
				mod = "dalianFun";
				myAncyncTask ayTash=new myAncyncTask();
				ayTash.execute("","dalianFun","");
				
				mPullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				// Updating listcount keeps the end-of-list check in onScrollStateChanged in step
				// with the longer list.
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
	
	/**
	 * Builds a dialog that plays the loading animation on its image. The dialog is shown by
	 * onPreExecute and dismissed at the end of onPostExecute.
	 */
	public static Dialog createLoadingDialog(Context context) {
	     
	    LayoutInflater inflater = LayoutInflater.from(context);
	    View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
	    LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
	    ImageView spaceshipImage = (ImageView) v.findViewById(R.id.dialogimg);
	    // 加载动画
	    Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
	    // 使用ImageView显示动画
	    spaceshipImage.startAnimation(hyperspaceJumpAnimation);
	             
	    Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
	     
	    // The back key cannot close it, so it stays up until the task's onPostExecute dismisses
	    // it.
	    loadingDialog.setCancelable(false);// 是否可以按“返回键”消失
	             
	    loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.FILL_PARENT,
	            LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
	    
	    return loadingDialog;
	    }
	
	/**
	 * A new instance runs for each load or refresh.
	 */
	class myAncyncTask extends AsyncTask< String, String, String>{

		private Dialog progressDialog=null;
		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before doInBackground starts.
			progressDialog = createLoadingDialog(DlActivity.this);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String ...params) {
			// Only "dalianFun" loads anything; any other value leaves the lists as they were and
			// returns "ok".
			if ("dalianFun".equals(params[1])){
				// Fresh lists on every run, so the adapter built in onPostExecute sees only this
				// run's rows.
				jsonlist = new ArrayList<HashMap<String, Object>>();
				imglist = new ArrayList<HashMap<String, Object>>();
				cmslist = new ArrayList<HashMap<String, Object>>();
				String listsize = settings.getString("dllistsize", null);
				// The server is used when no row count is cached yet or a refresh is pending;
				// otherwise rows come from the cache.
				if (listsize == null || shuaflag== true) {
					cmsjson = new cmsJsonDl();				
					jsonlist = cmsjson.getServerData(url,"1");
					// A null or empty reply returns "ng" and leaves the cache untouched. In that
					// case shuaflag stays true, so the next run retries the server.
					if (jsonlist!=null && jsonlist.size()>0){
						// The row count is committed first; the row fields are committed together
						// after the loop.
						editor.putString("dllistsize", String.valueOf(jsonlist.size())).commit();
						for (int i=0;i<jsonlist.size();i++){
							// Rows are routed by index: 0 to toumap, 1 to imglist and 2 or more to
							// cmslist. For example, 12 rows give one header row and 10 list rows,
							// cached as "title0" through "title11".
							if (i==0){
								toumap = jsonlist.get(i);				
								editor.putString("id"+i,(String) toumap.get("id"));
								editor.putString("title"+i,(String) toumap.get("title"));
								editor.putString("sourcename"+i,(String) toumap.get("sourcename"));
								editor.putString("liability"+i,(String) toumap.get("liability"));
								editor.putString("imgurl"+i,(String) toumap.get("imgurl"));
								editor.putString("jianyao"+i,(String) toumap.get("jianyao"));
								editor.putString("time"+i,(String) toumap.get("time"));
							}
							else if (i==1){
								imglist.add(jsonlist.get(i));
								imgmap = jsonlist.get(i);
								editor.putString("id"+i,(String) imgmap.get("id"));
								editor.putString("title"+i,(String) imgmap.get("title"));
								editor.putString("sourcename"+i,(String) imgmap.get("sourcename"));
								editor.putString("liability"+i,(String) imgmap.get("liability"));
								editor.putString("imgurl"+i,(String) imgmap.get("imgurl"));
								editor.putString("jianyao"+i,(String) imgmap.get("jianyao"));
								editor.putString("time"+i,(String) imgmap.get("time"));
							}
							else if (i>1){
								cmslist.add(jsonlist.get(i));
								cmsmap = jsonlist.get(i);
								editor.putString("id"+i,(String) cmsmap.get("id"));
								editor.putString("title"+i,(String) cmsmap.get("title"));
								editor.putString("sourcename"+i,(String) cmsmap.get("sourcename"));
								editor.putString("liability"+i,(String) cmsmap.get("liability"));
								editor.putString("imgurl"+i,(String) cmsmap.get("imgurl"));
								editor.putString("jianyao"+i,(String) cmsmap.get("jianyao"));
								editor.putString("time"+i,(String) cmsmap.get("time"));
							}
						}
						editor.commit();
					  shuaflag = false;
					  return "ok";
					}
					else{
						return "ng";
					}				
				} else {
					// Rebuilds each row from the cache with "" for missing keys, using the same
					// index routing as the server branch.
					int listsized = Integer
							.parseInt(settings.getString("dllistsize", ""));
					for (int i = 0; i < listsized; i++) {
						if (i == 0) {
							toumap = new HashMap<String, Object>();
							toumap.put("id", settings.getString("id" + i, ""));
							toumap.put("title", settings.getString("title" + i, ""));
							toumap.put("sourcename",
									settings.getString("sourcename" + i, ""));
							toumap.put("liability",
									settings.getString("liability" + i, ""));
							toumap.put("imgurl", settings.getString("imgurl" + i, ""));
							toumap.put("jianyao", settings.getString("jianyao" + i, ""));
							toumap.put("time", settings.getString("time" + i, ""));
						}
						else if (i == 1) {					
							imgmap = new HashMap<String, Object>();
							imgmap.put("id", settings.getString("id" + i, ""));
							imgmap.put("title", settings.getString("title" + i, ""));
							imgmap.put("sourcename",
									settings.getString("sourcename" + i, ""));
							imgmap.put("liability",
									settings.getString("liability" + i, ""));
							imgmap.put("imgurl", settings.getString("imgurl" + i, ""));
							imgmap.put("jianyao", settings.getString("jianyao" + i, ""));
							imgmap.put("time", settings.getString("time" + i, ""));
							imglist.add(imgmap);
						}
						else if (i > 1) {
							cmsmap = new HashMap<String, Object>();
							cmsmap.put("id", settings.getString("id" + i, ""));
							cmsmap.put("title", settings.getString("title" + i, ""));
							cmsmap.put("sourcename",
									settings.getString("sourcename" + i, ""));
							cmsmap.put("liability",
									settings.getString("liability" + i, ""));
							cmsmap.put("imgurl", settings.getString("imgurl" + i, ""));
							cmsmap.put("jianyao", settings.getString("jianyao" + i, ""));
							cmsmap.put("time", settings.getString("time" + i, ""));
							cmslist.add(cmsmap);
						}

					}			
				}			
		}
			return "ok";
	}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String msg) {			
			// Anything other than "ok" shows the error toast instead. The dialog is dismissed on
			// both paths.
			if ("ok".equals(msg)){
				if (imglist!=null && !imglist.isEmpty()){
					// The header is bound only when imgurl is non-empty, so otherwise id, title
					// and the other fields keep their previous values. imgurl is decoded as Base64
					// image data, not fetched.
					if (!"".equals(imglist.get(0).get("imgurl"))){
						Bitmap gunBitmap=getBitmap(String.valueOf(imglist.get(0).get("imgurl")));
						id = String.valueOf(imglist.get(0).get("id"));
						title = String.valueOf(imglist.get(0).get("title"));
						sourcename = String.valueOf(imglist.get(0).get("sourcename"));
						liability = String.valueOf(imglist.get(0).get("liability"));
						time = String.valueOf(imglist.get(0).get("time"));
						gallery.setImageBitmap(gunBitmap);					
						gallery.setScaleType(ImageView.ScaleType.FIT_XY);
						galleryText.setText(title);
					}				
				}
				
				// Opens CmsxiangActivity with the header story's fields, but only when a network
				// is connected.
				gallery.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View arg0) {				
						if( isNetworkAvailable(DlActivity.this )== false ){
	    			  		Toast.makeText(DlActivity.this, "网络连接失败,不能查看详细", Toast.LENGTH_SHORT).show();
	    		  		}
	    		  		else{
	    	    			Intent intent = new Intent( DlActivity.this ,CmsxiangActivity.class );
	    	    			Bundle b = new Bundle();    	    			
	    	    			b.putString("id",id);
	    	    			b.putString("title",title);
	    	    			b.putString("sourcename",sourcename);
	    	    			b.putString("liability",liability);
	    	    			b.putString("time",time);
	    	    			intent.putExtras(b);
	    	    			startActivity(intent);    		  			
	    		  		}
					}
				});
				
				// A new adapter is built on every successful run, over the cmslist created by this
				// run.
				infoadapter = new dlcmsInfoAdapater(DlActivity.this, cmslist,widthPixels,heightPixels);
				cmslistview.setAdapter( infoadapter );
				listcount = cmslist.size();
				// The footer is inflated on every run but attached only on the first, because of
				// footflag.
				LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            View foot=inflater.inflate(R.layout.footview, null, false);            
				if (footflag)
				{
					cmslistview.addFooterView(foot);
					footflag = false;
				}
				cmslistview.setOnItemClickListener(
		    			  new AdapterView.OnItemClickListener(){   				 		  
		    		  		@Override
		    		  		public void onItemClick( AdapterView<?> parent , View view , int position , long rowId )
		    		  		{
		    		  			if( isNetworkAvailable( DlActivity.this )== false ){
		    		  				Toast.makeText(DlActivity.this, "网络连接失败,不能查看详细", Toast.LENGTH_SHORT).show();
		    		  			}
		    		  			else{							
		    		  				// The row's tag is read as an Object[] of id, title,
		    		  				// sourcename, liability and time, in that order. A row without
		    		  				// a tag opens nothing.
		    		  				Object[] obj= (Object[]) view.getTag();

		    		  				if (obj!=null){
		    		  					String id = obj[0].toString();
		    		  					String title = obj[1].toString();
		    		  					String sourcename = obj[2].toString();
		    		  					String liability = obj[3].toString();
		    		  					String time = obj[4].toString();
		    		  					
		    		  	    			Intent intent = new Intent( DlActivity.this ,CmsxiangActivity.class );
		    		  	    			Bundle b = new Bundle();    	    			
		    		  	    			b.putString("id",id);
		    		  	    			b.putString("title",title);
		    		  	    			b.putString("sourcename",sourcename);
		    		  	    			b.putString("liability",liability);
		    		  	    			b.putString("time",time);
		    		  	    			intent.putExtras(b);
		    		  	    			startActivity(intent);
		    		  				}	    			  			
		    		  			} 

		    				}
		    			  });
				cmslistview.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						switch( scrollState ){
						case SCROLL_STATE_FLING:
							break;
						case SCROLL_STATE_IDLE:
							// For example, firstVisibleItem 5 and visibleItemCount 7 give lastItem
							// 10. With 10 list rows that matches listcount and calls onMore once
							// the scroll stops.
							if( lastItem == listcount && scrollState == SCROLL_STATE_IDLE ){ 
								if( isNetworkAvailable(DlActivity.this) == false ){
									Toast.makeText(getApplicationContext(), "网络不通,无法加载", Toast.LENGTH_SHORT).show();
								}
								else{
								   onMore();
								}
								
							}
							break;
						case SCROLL_STATE_TOUCH_SCROLL:
							
						default:
							break;
						}
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						lastItem = firstVisibleItem + visibleItemCount - 2;
					}
				});
			}
			else{
				Toast.makeText(getApplicationContext(), "网络通讯出错,错误返回", Toast.LENGTH_SHORT).show();
			}				
			// Dismissed after both the success and the error path.
			progressDialog.dismiss();
		}

		protected void onProgressUpdate() {
		}
	}
	
}
