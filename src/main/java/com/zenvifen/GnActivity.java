/*
 * Shows a news screen with one highlighted image entry in a list header and a pull-down list of
 * further entries, with paging when the list is scrolled to its end. The first load and each
 * pull-to-refresh run a short thread that waits one second and posts a message to mUIHandler,
 * which starts myAncyncTask. That task either fetches page 1 from the server and caches every
 * entry in SharedPreferences, or rebuilds the lists from that cache. Scrolling to the footer calls
 * onMore, which fetches later pages on a thread and appends them through the handler. Tapping the
 * header image or a row opens CmsxiangActivity with that entry's fields, but only when a network
 * is connected.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.gncmsInfoAdapater;
import com.ad.gunimgAdapater;
import com.common.PullDownView;
import com.evvemex.cmsJsonGn;

import java.util.ArrayList;
import java.util.HashMap;

public class GnActivity extends Activity implements PullDownView.OnPullDownListener{

	/**
	 * Image and text views of the header inflated in onCreate; onPostExecute fills them from the
	 * entry at index 1 of the first page.
	 */
	private ImageView gallery;         //图片资源 
	private TextView galleryText;      //标题
	/**
	 * Screen size read in onCreate and passed to the list adapter.
	 */
	private int widthPixels;           //宽度 
	private int heightPixels;          //高度
	private Typeface typeface;
	
	private  PullDownView mPullDownView;
	private ListView cmslistview;
	private gunimgAdapater adapter=null;
	/**
	 * Holds the page last fetched, by either the task or onMore, so both threads write it.
	 */
	private ArrayList<HashMap<String, Object>> jsonlist;
	/**
	 * Holds only the entry at index 1 of the first page, shown in the header.
	 */
	private ArrayList<HashMap<String, Object>> imglist;
	/**
	 * Holds entries from index 2 onward and backs infoadapter; onMore's pages are appended to it.
	 */
	private ArrayList<HashMap<String, Object>> cmslist;
	private gncmsInfoAdapater infoadapter=null;
	private String url;
	private cmsJsonGn cmsjson;  	
	/**
	 * Starts true and is never set back, so the footer view is added to the list at most once.
	 */
	private boolean footflag=true;//底部视图添加标识位
	/**
	 * Set in onScroll and compared with listcount when scrolling stops, to decide whether the
	 * footer is in view.
	 */
	private int lastItem=0;//最后一条可见的itemNo
	/**
	 * Page counter as a string, parsed and incremented by onMore.
	 */
	private String page;      //获取第几页面的数据
	private String mod;
	/**
	 * Number of rows in cmslist, excluding header and footer views.
	 */
	private int listcount=0;//加载数据之后 listveiw的所有条目的总数
	/**
	 * Set by a refresh so the task goes to the server instead of the cache; cleared only after a
	 * successful fetch, so after a failed refresh the next load also goes to the server.
	 */
	private boolean shuaflag=false;
	/**
	 * Read and written by the UI thread and by the load-more thread, hence volatile.
	 */
	private volatile boolean moreflag=false;//加载更多进行中标识位
	
	/**
	 * Scratch maps for the entry at index 0, the entry at index 1, and the entry being cached or
	 * rebuilt at index 2 or later.
	 */
	private HashMap<String, Object> toumap;  	
	private HashMap<String, Object> imgmap;  	
	private HashMap<String, Object> cmsmap; 
	
	/**
	 * Preferences file "gnshare" holds "gnlistsize" plus one key per field and index, such as
	 * "title" followed by the entry's index.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	
	/**
	*内置数据
	*/
	private String id;
	/**
	 * Fields of the header entry, copied in onPostExecute and sent by the header click listener;
	 * they stay null until a header entry is shown.
	 */
	private String title;
	private String sourcename;
	private String liability;
	private String time;
	
	
	/**
	 * Message codes sent to mUIHandler by loadData, onRefresh and onMore.
	 */
	private static final int WHAT_DID_LOAD_DATA=0;//LOAD
    private static final int WHAT_DID_REFRESH=1;//REFRESH
    private static final int WHAT_DID_MORE=2;//加载更多
    
    
    /**
     * Time in milliseconds of the last Back press that showed the exit hint.
     */
    private long exitTime = 0;
    
    protected static final Runnable Runnable = null;  
   
    /**
     * Built during field initialisation on the main thread, so handleMessage runs on the main
     * thread and may touch views and start the AsyncTask.
     */
    private Handler mUIHandler=new Handler(){//线程间的通信从后台获取最新数据
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_DID_LOAD_DATA://加载
            	
        		// Load and refresh set the same server path, page and mode; "guoneiFun" is the
        		// only mode doInBackground acts on.
        		url=BuildConfig.NEWS_SERVER + "/news_android/index.php?app=index&act=createdomestic";
        		page="1";      //获取第几页面的数据
        		mod="guoneiFun";        		      
        		myAncyncTask ancy=new myAncyncTask();
        		ancy.execute(new String[]{"",mod,""});	
    				
            	// 通知header view 刷新动画
            	mPullDownView.notifyDidLoad();
                break;
            case WHAT_DID_REFRESH://刷新
                String text=(String)msg.obj;
        		// Makes the task below skip the cache and fetch page 1 again.
        		shuaflag=true;
            	url=BuildConfig.NEWS_SERVER + "/news_android/index.php?app=index&act=createdomestic";
        		page="1";      //获取第几页面的数据
        		mod="guoneiFun";        		      
        		myAncyncTask ancy1=new myAncyncTask();
        		ancy1.execute(new String[]{"",mod,""});
        		
            	// 通知header view 刷新动画
            	mPullDownView.notifyDidRefresh();
            	break;
            case WHAT_DID_MORE://更多
            	// This runs on the UI thread and appends the page onMore has fetched to cmslist.
            	// listcount is then updated so the scroll test matches the new end of the list.
            	cmslist.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
            	listcount=cmslist.size();
            	infoadapter.notifyDataSetChanged();

        		Toast.makeText(getApplicationContext(),  
        				"更多新闻加载成功", Toast.LENGTH_SHORT).show();
            	
        		// Clearing footflag here also keeps onPostExecute from adding a second footer.
        		cmslistview.setItemsCanFocus(true);
        		footflag=false;
            	break;
            }
        };
    };
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // Must come before setContentView; the platform rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gnview);
        
        /*********************获取手机分辨率**************************/
        DisplayMetrics dm =new DisplayMetrics();  
        //默认调用主屏  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        widthPixels =dm.widthPixels;  
        heightPixels =dm.heightPixels;

        /*******************推送头条视图***************************/
        LayoutInflater inflater = LayoutInflater.from(GnActivity.this);
 		// Inflated without a parent so it can be given to the list as a header view.
 		View view=inflater.inflate(R.layout.gunitem, null);  
 		 
 		gallery=(ImageView) view.findViewById(R.id.gunimg);//图片
 		galleryText=(TextView) view.findViewById(R.id.guntitle);//图片要显示的文本

        /*********************刷新listview***********************/
        mPullDownView = (PullDownView) findViewById(R.id.cmslist4);  
        cmslistview=mPullDownView.getListView();
        mPullDownView.setOnPullDownListener(this);
        cmslistview.setDividerHeight(1);
        cmslistview.setCacheColorHint(Color.parseColor("#00000000"));
        cmslistview.setScrollingCacheEnabled(true);
        cmslistview.setBackgroundColor(Color.parseColor("#eeeeee"));
        
        // The header is added here, before onPostExecute sets the adapter, which older platform
        // versions require.
        cmslistview.addHeaderView(view);
        
        /************************缓存数据****************************/
		settings = getSharedPreferences("gnshare", MODE_PRIVATE);
		editor = settings.edit();
		settings.getString("gnlistsize",null);
        
      	//启动第一次加载的线程
		loadData();
    }


	/**
	 * 重写回退监听事件
	 * 
	 *@param keyCode
	 *@param event
	 *@return
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a Back key press is handled here; other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 判断两次点击的间隔，如果大于2000，则不退出
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出示例新闻",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the press so the default Back handling does not also finish
			// the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
	 * 当前网络是否可用
	 * 
	 *@param mActivity
	 *@return
	 */
	public static boolean isNetworkAvailable(Activity mActivity) {
		
		// Returns true as soon as any reported network is CONNECTED, and false when the service or
		// the array is null or no entry is connected.
		Context context = mActivity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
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
	 * 转换字符串base64到bitmap
	 * 
	 *@param imgBase64Str
	 *@return
	 */
	public static Bitmap getBitmap(String imgBase64Str) {
		
		// Treats the string as Base64 image data; returns null when Base64 decoding throws or when
		// BitmapFactory cannot make an image from the bytes.
		byte[] bimap = null;
		Bitmap mBitmap = null;
		try {
			bimap = Base64.decode(imgBase64Str, Base64.DEFAULT);
			mBitmap = BitmapFactory.decodeByteArray(bimap, 0, bimap.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBitmap;
	}
	/**
	* 加载数据
	*/
	private void loadData() {
		// Waits one second on a plain thread and then posts WHAT_DID_LOAD_DATA; an interrupt is
		// only logged and the message is still sent.
		new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	// 更新数据
		            	try {
		            		Thread.sleep(1000);	
		            	} catch (InterruptedException e) {
		            		e.printStackTrace();
		            	}
		            	Message msg=mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
		            	msg.sendToTarget();
		            }
		        }).start();
	}
	
	
	/**刷新数据*/
	public void onRefresh() {
		// Called by PullDownView on a pull; same pattern as loadData, but posts WHAT_DID_REFRESH
		// with a timestamp text in obj.
		new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	// 加载数据
		            	try {
		            		Thread.sleep(1000);	
		            	} catch (InterruptedException e) {
		            		e.printStackTrace();
		            	}
		            	Message msg=mUIHandler.obtainMessage(WHAT_DID_REFRESH);
		            	msg.obj="更新时间:"+System.currentTimeMillis();
		            	msg.sendToTarget();
		            }
		        }).start();
	}
	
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
		            		// A new cmsJsonGn is built on each call and kept in the shared field.
		            		cmsjson=new cmsJsonGn();           

		            		// The page number is kept as a string and resets to "1" on every load
		            		// or refresh. Each call to onMore fetches the next page from that
		            		// point; page moves on only when that page has come.
		            		String nextpage=String.valueOf(Integer.parseInt(page)+1);//查询下一页面
		                	jsonlist = cmsjson.getServerData(url, nextpage);//获取其他页面的数据
					        // An empty or null page posts no message, so the list and listcount
					        // stay unchanged. The handler appends the page on the UI thread.
					        if(jsonlist!=null && jsonlist.size()>0){                    
					        	page=nextpage;
						        Message msg=mUIHandler.obtainMessage(WHAT_DID_MORE, jsonlist);
						        msg.sendToTarget();
					        }		                
		            	}catch(Exception e){
		            		e.printStackTrace();
		            	}finally{
		            		// Cleared in finally so a failed or empty fetch still lets a later
		            		// scroll start another load.
		            		moreflag=false;
		            	}
		            }
		        }).start(); 
	}
    
	/**
	 * 新闻Dialog
	 */
	
	 public static Dialog createLoadingDialog(Context context) {

         // Builds a dialog around the loading layout with its animation already started; the
         // caller shows it and must dismiss it, as Back cannot cancel it.
         View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);// 得到加载view
         LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);// 加载布局
         ImageView spaceshipImage = (ImageView) view.findViewById(R.id.dialogimg);
         // 加载动画
         Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                 context, R.anim.loading_animation);
         // 使用ImageView显示动画
         spaceshipImage.startAnimation(hyperspaceJumpAnimation);
         
         Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
         loadingDialog.setCancelable(false);// 不可以用“返回键”取消
         loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.FILL_PARENT,
                 LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
         return loadingDialog;

     }
	
	
	/**
	 * Runs on the task's worker thread in doInBackground and on the UI thread before and after it;
	 * params[1] selects the mode, and the result "ok" or "ng" drives onPostExecute.
	 */
	class myAncyncTask extends AsyncTask <String, String , String >
	{
			private Dialog progressDialog=null;
	        @Override  
	        protected void onPreExecute() { //在这里显示进化条     
	        	// Shown here and dismissed at the end of onPostExecute for both results.
	        	progressDialog = GnActivity.createLoadingDialog(GnActivity.this);
	            progressDialog.show();	        	
	        }  
	        
	        @Override  
	        protected String doInBackground(String... params) { //参数2 为模式
	        	
	        	// Any other mode leaves the lists untouched and returns "ok".
	        	if("guoneiFun".equals(params[1])){
	        		
	        		// New lists replace the old ones, so a reload drops any pages appended by
	        		// onMore.
	        		jsonlist = new ArrayList<HashMap<String, Object>>();  
	        		imglist = new ArrayList<HashMap<String, Object>>();
	        		cmslist = new ArrayList<HashMap<String, Object>>();
	        		String gnlistsize=settings.getString("gnlistsize",null);
	        		// The server is used when no length is cached yet or a refresh asked for it;
	        		// otherwise the cache is read.
	        		if(gnlistsize==null || shuaflag){
	        		 //获取 记录长度 如果为空 则第一次执行 存储数据.
		        		cmsjson=new cmsJsonGn();
		   
		        		jsonlist = cmsjson.getServerData(url, "1");//从url 下载json格式数据在这里获取
		
		        		// A null or empty page returns "ng" and leaves the new lists empty.
		        		if(jsonlist!=null && jsonlist.size()>0){        		
		        			editor.putString("gnlistsize", String.valueOf(jsonlist.size())).commit();//存储json的长度
		        		
		        			// Each entry is cached under its index; index 0 goes only to toumap,
		        			// index 1 to imglist, and the rest to cmslist, so 12 entries give 1
		        			// header entry and 10 rows.
		        			for (int i = 0; i < jsonlist.size(); i++) {  
			        			if(i==0){
			        				toumap=jsonlist.get(i);		        			
			        				editor.putString("id"+i, (String) toumap.get("id"));
					                editor.putString("title"+i, (String) toumap.get("title"));
					                editor.putString("sourcename"+i, (String) toumap.get("sourcename"));
					                editor.putString("liability"+i, (String) toumap.get("liability"));
					                editor.putString("imgurl"+i, (String) toumap.get("imgurl"));
					                editor.putString("jianyao"+i, (String) toumap.get("jianyao"));
					                editor.putString("time"+i, (String) toumap.get("time"));
					                	
			        			}else if(i==1){
			        				imglist.add(jsonlist.get(i));
			        				imgmap=jsonlist.get(i);      
			        				editor.putString("id"+i, (String) imgmap.get("id"));
					                editor.putString("title"+i, (String) imgmap.get("title"));
					                editor.putString("sourcename"+i, (String) imgmap.get("sourcename"));
					                editor.putString("liability"+i, (String) imgmap.get("liability"));
					                editor.putString("imgurl"+i, (String) imgmap.get("imgurl"));
					                editor.putString("jianyao"+i, (String) imgmap.get("jianyao"));
					                editor.putString("time"+i, (String) imgmap.get("time"));
					                	
			        			}else if(i>1){
			        				cmslist.add(jsonlist.get(i));        				
			        				cmsmap=jsonlist.get(i);
			        				editor.putString("id"+i, (String) cmsmap.get("id"));
					                editor.putString("title"+i, (String) cmsmap.get("title"));
					                editor.putString("sourcename"+i, (String) cmsmap.get("sourcename"));
					                editor.putString("liability"+i, (String) cmsmap.get("liability"));
					                editor.putString("imgurl"+i, (String) cmsmap.get("imgurl"));
					                editor.putString("jianyao"+i, (String) cmsmap.get("jianyao"));
					                editor.putString("time"+i, (String) cmsmap.get("time"));
				        			
			        			}
			        		}
		        			editor.commit();
		        			// Cleared only here, after a successful fetch.
		        			shuaflag=false;
		        			return "ok";
		        		}else{
		        			
		        			return "ng";
		        		}
	        		}else{//如果不为空 则读取缓存数据.
	        			
	        			// Rebuilds maps from the cached length; fields missing from the cache come
	        			// back as empty strings.
	        			int listsize=Integer.parseInt(settings.getString("gnlistsize",""));
	        			
	        			// With a cached length of 12, index 0 fills toumap, index 1 goes to
	        			// imglist, and indexes 2 to 11 give cmslist 10 rows.
	        			for (int i = 0; i < listsize; i++) {
	        				if(i==0){
	        					toumap=new HashMap<String, Object>();
			        			toumap.put("id", settings.getString("id"+i,""));
					            toumap.put("title", settings.getString("title"+i,""));
					            toumap.put("sourcename", settings.getString("sourcename"+i,""));
					            toumap.put("liability", settings.getString("liability"+i,""));
					            toumap.put("imgurl", settings.getString("imgurl"+i,""));
					            toumap.put("jianyao", settings.getString("jianyao"+i,""));
					            toumap.put("time", settings.getString("time"+i,""));        	
			        		}else if(i==1){
			        			
			        			imgmap=new HashMap<String, Object>();
			        			imgmap.put("id", settings.getString("id"+i,""));
			        			imgmap.put("title", settings.getString("title"+i,""));
							    imgmap.put("sourcename", settings.getString("sourcename"+i,""));
							    imgmap.put("liability", settings.getString("liability"+i,""));
								imgmap.put("imgurl", settings.getString("imgurl"+i,""));
							    imgmap.put("jianyao", settings.getString("jianyao"+i,""));
							    imgmap.put("time", settings.getString("time"+i,""));	
							    imglist.add(imgmap);		        			
			        			
			        		}else if(i>1){//第2个后面为list资讯列表			        			
			        			cmsmap=new HashMap<String, Object>();
			        			cmsmap.put("id", settings.getString("id"+i,""));
			        			cmsmap.put("title", settings.getString("title"+i,""));
			        			cmsmap.put("sourcename", settings.getString("sourcename"+i,""));
			        			cmsmap.put("liability", settings.getString("liability"+i,""));
			        			cmsmap.put("imgurl", settings.getString("imgurl"+i,""));
			        			cmsmap.put("jianyao", settings.getString("jianyao"+i,""));
			        			cmsmap.put("time", settings.getString("time"+i,""));       				
			        			cmslist.add(cmsmap);
					    		
			        		}	        				
	        			}        			
	        		}
	        	}
	        	// The cache path always ends here with "ok".
	        	return "ok";
	        }  

	        protected void onProgressUpdate() {
	             

	        } 
	         
	        @Override  
	        protected void onPostExecute(String msg) { //参数为doInBackground return 值  
	            
	        	// On "ng" only a toast is shown and the current adapter stays in place.
	        	if("ok".equals(msg)){        		
	        		
	        		// The header is filled only when an entry exists and its image field is not
	        		// empty; the cache turns missing fields into "", which skips the header.
	        		if(null!=imglist && !imglist.isEmpty() && !"".equals(imglist.get(0).get("imgurl")) ){
	        			
	        			Bitmap gunBitmap=getBitmap(String.valueOf(imglist.get(0).get("imgurl")));
	        			id=String.valueOf(imglist.get(0).get("id"));
	        			title=String.valueOf(imglist.get(0).get("title"));
	        			sourcename=String.valueOf(imglist.get(0).get("sourcename"));
	        			liability=String.valueOf(imglist.get(0).get("liability"));
	        			time=String.valueOf(imglist.get(0).get("time"));
				        //通过Bitmap对象设置图片
				        gallery.setImageBitmap(gunBitmap);
				        gallery.setScaleType(ScaleType.FIT_XY);
				        
				        //设置滚动图片上的文本标题
				        galleryText.setText(title);
	        		}	        		

	        		// Set after every successful load; it reads the header fields when tapped, not
	        		// when set.
	        		gallery.setOnClickListener(new OnClickListener() {
	        			public void onClick(View view) {
	        				boolean flag= isNetworkAvailable(GnActivity.this); 	
	        				if(!flag){
	        					
	        					Toast.makeText(GnActivity.this,  
	      	            "网络连接失败,不能查看详细", Toast.LENGTH_SHORT).show();
	        					
	        				}else{
		        				Intent intent = new Intent(GnActivity.this,CmsxiangActivity.class);
			    				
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
	        		/***************加载信息区域*******************************************************************************************/
	        		infoadapter=new gncmsInfoAdapater(GnActivity.this,cmslist,widthPixels,heightPixels);
	        		cmslistview.setAdapter(infoadapter);  
	        		listcount=cmslist.size();//所有条目总数
	        		/**********************************加载更多数据****************************************/	
	        		
	        		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	                // Inflated on every load but only used the first time.
	                View foot = inflate.inflate(R.layout.footview, null,false);
	               
	              	if(footflag){
	              		cmslistview.addFooterView(foot);
	              		footflag=false;
	              	}
	        		   		
	        		//列表 点击事件	        		
	        		cmslistview.setOnItemClickListener(new OnItemClickListener(){  
	        		    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {  
	        		        
	        		    	boolean flag= isNetworkAvailable(GnActivity.this); 	
	        				if(!flag){
	        					
	        					Toast.makeText(GnActivity.this,  
	      	            "网络连接失败,不能查看详细", Toast.LENGTH_SHORT).show();
	        					
	        				}else{
		        		    	// The adapter's row tag is read as an Object array of id, title,
		        		    	// sourcename, liability and time in that order; views with no tag
		        		    	// are ignored.
		        		    	Object [] obj = (Object[]) view.getTag();  
		        		    	if(obj!=null){
									String id=obj[0].toString();
									String title=obj[1].toString();		            		
								    String sourcename=obj[2].toString();	    	            		
								    String liability=obj[3].toString();
								    String time=obj[4].toString();
								  
								    Intent intent = new Intent(GnActivity.this,CmsxiangActivity.class);	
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
	        		
	        		//向ListView注册一个滚动监听器
	        		cmslistview.setOnScrollListener(new OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView arg0,
							int scrollState) {
						//如果ListView滚动到最底端
						switch(scrollState){
						case OnScrollListener.SCROLL_STATE_IDLE: 
							//判断要显示的最后一条item是否已经到了数据的最后一行
							if(lastItem==listcount&&scrollState==OnScrollListener.SCROLL_STATE_IDLE){	
								// Without a network only a toast is shown and no page is
								// requested.
								boolean flag=isNetworkAvailable(GnActivity.this);
								if(!flag){
									Toast.makeText(getApplicationContext(),  
						            "网络不通,无法加载",
						            Toast.LENGTH_SHORT).show();
								}else{
									//开启更多加载线程...................
									onMore();
								}	
							}
						}
							
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

						// Subtracts 2 for the header and the last visible position; with 10 rows,
						// positions 5 to 11 visible gives 5 + 7 - 2 = 10 = listcount, so the
						// footer is showing.
						lastItem=firstVisibleItem+visibleItemCount-2;							
					}
						
					});
	        		
	        	}else{

							Toast.makeText(getApplicationContext(),  
					            "网络通讯出错,错误返回",
					            Toast.LENGTH_SHORT).show();
	        		}	        	
	        	
	        	// Reached for both results, so the loading dialog never stays up after the task
	        	// ends.
	        	progressDialog.dismiss();	        	
	        }   
	    }
}
