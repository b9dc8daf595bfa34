/*
 * Shows a pull-to-refresh list of original news items that it takes either from a server or from a
 * SharedPreferences cache. onCreate builds the list with a header image view. loadData and
 * onRefresh post messages from short-lived threads to mUIHandler, which then starts myAncyncTask
 * on the main thread. The task splits the feed: item 0 goes to toumap, item 1 to the header image
 * and the rest to list rows, and it writes every item to the cache. Scrolling to the end calls
 * onMore, which fetches the next page on a worker thread and passes it to the handler to append;
 * clicks open CmsxiangActivity only when a network is connected.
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

import com.ad.gunimgAdapater;
import com.ad.yccmsInfoAdapater;
import com.common.PullDownView;
import com.evvemex.cmsJsonYc;

import java.util.ArrayList;
import java.util.HashMap;

//原创首页中心板块
public class YcActivity extends Activity  implements PullDownView.OnPullDownListener{
	/**
	 * Message codes that mUIHandler switches on; the first two start a full load and the third
	 * appends a fetched page.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	protected static final Runnable Runnable = null;
	private Typeface typeface; 
	private PullDownView mPullDownView;	
	private ImageView gallery;
	private TextView galleryText;
	private ListView cmslistview;
	/**
	 * The handler sets url, mod and page before each load. page holds the last page number
	 * received and is read by onMore. id, title, sourcename, liability and time hold the header
	 * item's fields for its click listener.
	 */
	private String url,mod,page,id,title,sourcename,liability,time;
	private gunimgAdapater adapter=null;
	/**
	 * imglist holds the header item. jsonlist is the last parsed server response, and both the
	 * task and onMore's worker thread assign it.
	 */
	private ArrayList<HashMap<String, Object>> imglist,jsonlist;
	private HashMap<String, Object> imgmap,cmsmap;
	private  cmsJsonYc cmsjson; 
	private yccmsInfoAdapater infoadapter=null;
	private ArrayList<HashMap<String, Object>> cmslist;
	private boolean footflag=true;//标记listview的加载更多框是否已经显示
	/**
	 * onScroll computes lastItem. The scroll listener asks for more rows when lastItem equals
	 * listcount, so listcount must be updated whenever rows are added.
	 */
	private int lastItem=0,listcount=0,widthPixels,heightPixels;//lastItem,记录底部加载view的位置,listcount记录当前listvie中条目总数
	private SharedPreferences settings;//我的默认参数文件中对象	
	private SharedPreferences.Editor editor;//修改我的参数文件中的内容
	private TextView shuatime;
	private  HashMap<String, Object> toumap;
	/**
	 * When set, the task fetches from the server even if a cache exists. Refresh sets it and a
	 * successful fetch clears it.
	 */
	private  boolean shuaflag=false;
	/**
	 * Volatile because the main thread reads it in onMore and a worker thread clears it.
	 */
	private volatile boolean moreflag=false;//标记是否正在加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//避免bug放在setContentView前面
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//加载主界面布局	
		setContentView(R.layout.ycview);
		//初始化获取屏幕宽与高
		DisplayMetrics dm=new DisplayMetrics(); 
		// The screen width and height are passed to the list adapter when the task builds it.
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		widthPixels=dm.widthPixels;  
		heightPixels= dm.heightPixels;
		
		//初始化gallery组件
		LayoutInflater inflater = LayoutInflater.from(this);	
		// The header is inflated without a parent and added to the list below, before any adapter
		// is set.
		View vt = inflater.inflate(R.layout.gunitem, null); 
		gallery=(ImageView)vt.findViewById(R.id.gunimg);
		galleryText=(TextView) vt.findViewById(R.id.guntitle);
		
		 //初始化下拉刷新
        mPullDownView = (PullDownView)findViewById(R.id.cmslist2);
        cmslistview=mPullDownView.getListView();
        mPullDownView.setOnPullDownListener(this);
        //去掉cms_listview的两个丑陋的边框
        cmslistview.setDividerHeight(1);
        cmslistview.setCacheColorHint(Color.parseColor("#00000000"));
        cmslistview.setScrollingCacheEnabled(true); 
        cmslistview.setBackgroundColor(Color.parseColor("#eeeeee"));
        cmslistview.addHeaderView(vt);
        
        //获取读取我的默认参数文件对象
   		settings=getSharedPreferences("ycshare",MODE_PRIVATE);
   					
   		editor=settings.edit();//初始化修改默认参数文件的对象
   		
   		//获取已经下载存在本地的json数据长度,没有为null			
   		String listsize=settings.getString("yclistsize", null);
   		// The first load starts here; with no cache yet, it comes from the server.
   		loadData();//初始化加载数据		
		
	}
	
	/**
	 * 实现键盘监听
	 */
	private long exitTime=0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows a toast and records the time, and a second press within 2000
		// ms finishes. Example: a press at 10000 ms sets exitTime=10000; a press at 11500 (gap
		// 1500) finishes, but a press at 12500 (gap 2500) only shows the toast again. Other keys
		// go to the superclass.
		boolean flag=true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			//距上次按返回键超过2秒则提示再按一次,否则退出
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出示例新闻",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {				
				finish();
			}
		} else {
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;

	}
	
	/**
	 * 定义异步更新UI的handler
	 */
	private Handler mUIHandler = new Handler() {
        // The handler is created during activity construction, so it runs on the main thread,
        // where the list, the views and AsyncTask.execute are used.
        public void handleMessage(Message msg) {
           switch(msg.what){
           // Load and refresh both reset page to "1" and start the same task; refresh also sets
           // shuaflag so the task skips the cache.
           case WHAT_DID_LOAD_DATA:
        	   
        	   url= BuildConfig.NEWS_SERVER + "/mobile_news_android/index.php?app=index&act=createoriginal";
        		page="1";
        		mod="yuanchuangFun";     			
     		    myAncyncTask as=new myAncyncTask();	
     			as.execute(new String[] { "", mod,"" });
     			// Called right after the task starts, not when the task completes.
     			mPullDownView.notifyDidLoad();
        	   break;
           case WHAT_DID_REFRESH:
        	   String refreshtime=(String)msg.obj;
        	   shuaflag=true;
        	   url= BuildConfig.NEWS_SERVER + "/mobile_news_android/index.php?app=index&act=createoriginal";
       		   page="1";
       		   mod="yuanchuangFun";
        	   myAncyncTask as2=new myAncyncTask();	
     		   as2.execute(new String[] { "", mod,"" });
     		   mPullDownView.notifyDidRefresh();
        	   break;
           case WHAT_DID_MORE:
        	   // msg.obj is the list built by onMore. listcount is updated so that the scroll-end
        	   // check compares against the new row count.
        	   cmslist.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
        	   listcount=cmslist.size();//更新listview中item的总条数
        	   infoadapter.notifyDataSetChanged();
        	   Toast.makeText(getApplicationContext(), "更多新闻加载成功", Toast.LENGTH_SHORT).show();
        	   cmslistview.setItemsCanFocus(true);
        	   footflag=false;//设置底部框加载更多视图已经显示
        	   break;
           }
        };
   };
   
   
    /**
	 * 判断网络是否可用
	 */
	 public static boolean isNetworkAvailable(Activity mActivity) {
		 //注意同权限：<uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
	        Context context = mActivity.getApplicationContext();
	        // Returns true as soon as any reported network is CONNECTED, and false if the manager
	        // or its array is null or none is connected.
	        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivityManager == null) {
	        return false;
	        } else {
	        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
	        if (networkInfo != null) {
	        for (int i = 0; i < networkInfo.length; i++) {
	        if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
	        return true;
	        }
	        }
	        }
	        }
	        return false;
	 }
	 
	 //Base64位转Bitmap位图,这里其实是String类型的
	 public static Bitmap getBitmap(String imgBase64Str) {
			 // Decodes Base64 text into bytes and then into a bitmap. The result is null if
			 // decoding throws or if the bytes are not an image BitmapFactory can read.
			 byte[] bitmapArray;
			 Bitmap bitmap = null;
			try {
				 bitmapArray = Base64.decode(imgBase64Str, Base64.DEFAULT);
				 bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
	 }
		

	private void loadData() {
		// Waits one second on a worker thread, then posts WHAT_DID_LOAD_DATA so the task is
		// started from the handler on the main thread.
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
	
	@Override
	public void onRefresh() {
		// Works like loadData, but also posts a text timestamp as msg.obj, which the handler reads
		// into refreshtime.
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
	
	/**
	 * Called from the scroll listener when the last row is visible and a network is connected.
	 */
	@Override
	public void onMore() {
		// One load at a time, so that a second scroll to the footer does not ask for the same page.
		if(moreflag){
			return;
		}
		moreflag=true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
				cmsjson=new cmsJsonYc();
				// The page number is advanced only when the page has come, so each call asks for
				// the page after the last one received.
				int intpage=Integer.parseInt(page);
		  		// Example: page "3" makes the request ask for "4". If the response is null or
		  		// empty, page stays "3" and nothing is posted.
		  		String nextpage=String.valueOf((intpage+1));
				jsonlist=cmsjson.getServerData(url,nextpage);
				// New rows go through the handler, which appends them and tells the adapter on
				// the main thread, because the list and views may only be touched there.
				if(null!=jsonlist&&jsonlist.size()>0){
					page=nextpage;
				   	Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE, jsonlist);
					msg.sendToTarget();
				}					
				}catch(Exception e){
					e.printStackTrace();
			}finally{
				// Cleared even when the request throws or returns nothing, so a later scroll can
				// try again.
				moreflag=false;
			}		
		}
	 }).start();
  }
	
	
	
	/**
	 * Builds a non-cancelable dialog whose image plays the loading animation; the caller shows and
	 * dismisses it.
	 */
	public static Dialog createLoadingDialog(Context context) {
		 
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		// loading_dialog布局中的ImageView
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.dialogimg);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 是否可以按"返回键"消失
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;
}
	
	
	/**
	 * params[1] selects the work to do. Only "yuanchuangFun" loads data; any other value returns
	 * "ok" and leaves the lists unchanged.
	 */
	class myAncyncTask extends AsyncTask<String, String,String> {		
        private Dialog progressDialog=null;
		@Override
		protected void onPreExecute(){			
			// Shown before the work begins; onPostExecute dismisses it whatever the outcome.
			progressDialog=createLoadingDialog(YcActivity.this);
			// 显示进度对话框
			progressDialog.show();
			
		}
		
		@Override
		protected String doInBackground(String... params) {			
			// New lists are made on each run, so a load or refresh replaces the rows instead of
			// appending to them.
			if("yuanchuangFun".equals(params[1])){
				jsonlist=new ArrayList<HashMap<String, Object>>();
				imglist=new ArrayList<HashMap<String, Object>>();
				cmslist=new ArrayList<HashMap<String, Object>>();
				String listsize=settings.getString("yclistsize", null);
				
				// Goes to the server when nothing is cached yet or a refresh was requested;
				// otherwise rebuilds the items from the cache.
				if(null==listsize||shuaflag){
					cmsjson=new cmsJsonYc();
				jsonlist=cmsjson.getServerData(url,"1");
			 if(null!=jsonlist&&jsonlist.size()>0){
				 /*如果是第一次刷新,那么默认参数文件是空的,下次如果读取默认参数文件，发现xml内容为空，就会拿默认值
					 * 替补个空值	default value 	这里我们用到 SharedPreferences.Editor putString (String key, String value) 
					 * 这个函数，他修改参数文件。前面已经初始化了参数文件对象	 
					 * String putString（参数名，参数值）
					 */
					editor.putString("yclistsize", String.valueOf(jsonlist.size())).commit();
					//for里面开始将信息写到默认参数对象中,以下标为参数名,方便读取.
					for(int i=0;i<jsonlist.size();i++){	
						//第一次读取jsonlist集合的索引0的数据,先放入toumap集合
						if(i==0){
							// Cache layout: "yclistsize" holds the item count, and item i is
							// stored under its field name plus i. For example, item 3's title is
							// stored under "title3". Item 0 is cached and kept in toumap but is
							// not shown.
							toumap=jsonlist.get(i);							
							editor.putString("id"+i,(String)toumap.get("id"));
							editor.putString("title"+i,(String)toumap.get("title"));
							editor.putString("sourcename"+i,(String)toumap.get("sourcename"));
							editor.putString("liability"+i,(String)toumap.get("liability"));
							editor.putString("imgurl"+i,(String)toumap.get("imgurl"));
							editor.putString("jianyao"+i,(String)toumap.get("jianyao"));
							editor.putString("time"+i,(String)toumap.get("time"));
						}
						//接下来,再读入下标为1的数据
						else if(i==1){
							// Item 1 becomes the header image.
							imglist.add(jsonlist.get(i));
							//对每一个map对象的数据取出来，放入xml文件对象中.
						    imgmap=jsonlist.get(i);						    
						    editor.putString("id"+i,(String)imgmap.get("id"));
							editor.putString("title"+i,(String)imgmap.get("title"));
							editor.putString("sourcename"+i,(String)imgmap.get("sourcename"));
							editor.putString("liability"+i,(String)imgmap.get("liability"));
							editor.putString("imgurl"+i,(String)imgmap.get("imgurl"));
							editor.putString("jianyao"+i,(String)imgmap.get("jianyao"));
							editor.putString("time"+i,(String)imgmap.get("time"));
						}
						//再接下来,开始读取下标为2开始所有的数据
						else if(i>1){
							// Items from index 2 onward become list rows. For example, a feed of
							// 10 items gives 1 header and 8 rows.
							cmslist.add(jsonlist.get(i));
							//对每一个map对象的数据取出来，放入xml文件对象中.
						    cmsmap=jsonlist.get(i);
						    editor.putString("id"+i,(String)cmsmap.get("id"));
							editor.putString("title"+i,(String)cmsmap.get("title"));
							editor.putString("sourcename"+i,(String)cmsmap.get("sourcename"));
							editor.putString("liability"+i,(String)cmsmap.get("liability"));
							editor.putString("imgurl"+i,(String)cmsmap.get("imgurl"));
							editor.putString("jianyao"+i,(String)cmsmap.get("jianyao"));
							editor.putString("time"+i,(String)cmsmap.get("time"));
						}
					}
					//上面的读取都完成后,提交默认参数.
					editor.commit();
					//将下拉缓存标志修改为false
					shuaflag=false;
				 return "ok";
			 }
			 else {
				 
				 // An empty or null response leaves the cache unchanged, and onPostExecute shows
				 // an error toast.
				 return "ng";
			}
			    //如果已经下载存在本地了,从本地load数据
				}
				else{
					//如果不是第一次刷新,则xml文件参数列表的长度已经存在了
					//将xml文件参数的长度转化为int类型
					int count=Integer.parseInt(settings.getString("yclistsize", ""));
			       //for循环从0到默认参数的长度,每次取一条数据至需要参数对象
				   for(int i=0;i<count;i++){						
						//设置第一个item数据
						if(i==0){
							// Items are rebuilt with the same keys used when writing; a missing
							// key reads as an empty string.
							toumap=new HashMap<String, Object>();
							toumap.put("id", settings.getString("id"+i, ""));
							toumap.put("title", settings.getString("title"+i, ""));
							toumap.put("sourcename", settings.getString("sourcename"+i, ""));
							toumap.put("liability", settings.getString("liability"+i, ""));
							toumap.put("imgurl", settings.getString("imgurl"+i, ""));
							toumap.put("jianyao", settings.getString("jianyao"+i, ""));
							toumap.put("time", settings.getString("time"+i, ""));
						}
						//设置gallery数据
						else if(i==1){
							imgmap=new HashMap<String, Object>();
							imgmap.put("id", settings.getString("id"+i, ""));
							imgmap.put("title", settings.getString("title"+i, ""));
							imgmap.put("sourcename", settings.getString("sourcename"+i, ""));
							imgmap.put("liability", settings.getString("liability"+i, ""));
							imgmap.put("imgurl", settings.getString("imgurl"+i, ""));
							imgmap.put("jianyao", settings.getString("jianyao"+i, ""));
							imgmap.put("time", settings.getString("time"+i, ""));
							//将数据放到智能集合中
							imglist.add(imgmap);
						}
						//设置除了onimglist数据,其他的数据放到cmslist中
						else if(i>1){
							cmsmap=new HashMap<String, Object>();
							cmsmap.put("id", settings.getString("id"+i, ""));
							cmsmap.put("title", settings.getString("title"+i, ""));
							cmsmap.put("sourcename", settings.getString("sourcename"+i, ""));
							cmsmap.put("liability", settings.getString("liability"+i, ""));
							cmsmap.put("imgurl", settings.getString("imgurl"+i, ""));
							cmsmap.put("jianyao", settings.getString("jianyao"+i, ""));
							cmsmap.put("time", settings.getString("time"+i, ""));
							//将数据放到智能集合中
							cmslist.add(cmsmap);
						}
					}
				 }
			}
				
			// Reached after a cache load and for any mode other than "yuanchuangFun".
			return "ok";
		}
		
		@Override
		protected void onPostExecute( String msg) {
			if("ok".equals(msg)){
				Bitmap gunBitmap;
				
				// The header is filled only when an item exists and its imgurl is non-empty.
				// imgurl holds Base64 image text, which getBitmap decodes.
				if(null!=imglist&&!imglist.isEmpty()&&!"".equals(imglist.get(0).get("imgurl"))){
					gunBitmap=getBitmap(String.valueOf(imglist.get(0).get("imgurl")));
					id=String.valueOf(imglist.get(0).get("id"));
					title=String.valueOf(imglist.get(0).get("title"));
					sourcename=String.valueOf(imglist.get(0).get("sourcename"));
					liability=String.valueOf(imglist.get(0).get("liability"));
					time=String.valueOf(imglist.get(0).get("time"));
					gallery.setImageBitmap(gunBitmap);
					gallery.setScaleType(ImageView.ScaleType.FIT_XY);
					galleryText.setText(title);
				}
				
				// The listener is set even when the header was not filled; the fields then keep
				// the values from an earlier run, or null on the first run.
				gallery.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						//判断网络是否可用
			    		boolean avalible=isNetworkAvailable(YcActivity.this);
			    		if(!avalible){
			    			Toast.makeText(YcActivity.this, "网络连接失败,不能查看详细", Toast.LENGTH_SHORT).show();
			    		}else{
			    		Intent intent=new Intent();
			    		intent.setClass(YcActivity.this, CmsxiangActivity.class);
		     			Bundle b=new Bundle();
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
			    // A new adapter is made over this run's cmslist; onMore's rows are later appended
			    // to that same list.
			    infoadapter=new yccmsInfoAdapater(YcActivity.this, cmslist,widthPixels,heightPixels);
				cmslistview.setAdapter(infoadapter);		
				// Example: 8 rows give listcount 8, and the scroll check fires when lastItem
				// reaches 8.
				listcount=cmslist.size();//记录上拉加载时总的条目数
				LayoutInflater inflater_foot=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
				View footView = inflater_foot.inflate(R.layout.footview, null,false); 
				// footflag starts true, and both this code and the handler set it false, so the
				// footer is added only once.
				if(footflag) {
					  cmslistview.addFooterView(footView);
				      footflag=false;
				  	}
				
				//为listview添加点击事件
				cmslistview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int arg2,
							long arg3) {
						//判断网络是否可用
			    		boolean avalible=isNetworkAvailable(YcActivity.this);
			    		if(!avalible){
			    			Toast.makeText(YcActivity.this, "网络连接失败,不能查看详细", Toast.LENGTH_SHORT).show();
			    		}else{			
			    	    //通过每一行的TAG（view）获取数据
						Object  obj[]= (Object[]) view.getTag();	
						// The row's tag is read as an array ordered id, title, sourcename,
						// liability, time. Rows without a tag do nothing on click.
						if(null!=obj){
						String id= obj[0].toString();
						String title= obj[1].toString();
						String sourcename = obj[2].toString();
						String liability = obj[3].toString();
						String time = obj[4].toString();						
						Intent intent=new Intent();
						intent.setClass(YcActivity.this, CmsxiangActivity.class);       			
		     			Bundle b=new Bundle();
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
				
				//设置上拉加载侦听事件
				cmslistview.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView arg0, int scrollState) {
						switch(scrollState){
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							break;
						// When scrolling stops with the last row showing, onMore runs if a network
						// is connected; otherwise a toast is shown.
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							///如果最后有个view在停留,加载更多		
							if(lastItem==listcount&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
								
								//判断网络是否可用
					    		boolean avalible=isNetworkAvailable(YcActivity.this);
					    		if(!avalible){
					    			Toast.makeText(getApplicationContext(), "网络不通,无法加载", Toast.LENGTH_SHORT).show();
					    		}else{
									onMore();
					    		}
							}
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							break;
						}
					}
					
					@Override
					public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
						 //计算最后可见条目的索引
						lastItem=arg1+arg2-2;                
					}
				});
				 }				
				else{
					Toast.makeText(getApplicationContext(), "网络通讯出错,错误返回", Toast.LENGTH_SHORT).show();
				}                
                 // Dismissed after both the success and the error paths.
                 progressDialog.dismiss();  	
		}
		
		protected void onProgressUpdate() {
	 
		}
		 
	}
	
}
