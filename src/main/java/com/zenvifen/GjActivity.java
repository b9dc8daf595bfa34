/*
 * Shows a news list under one header picture, filling both from a news server or from a local
 * SharedPreferences cache and paging further items in as the user scrolls to the end. onCreate
 * wires the header and pull-down list, then loadData, after a one-second pause on a worker thread,
 * posts to mUIHandler, which sets url, page and mod and runs myAncyncTask. A pull-down refresh
 * takes the same route with shuaflag set, so the task skips the cache. The task splits page 1 into
 * imglist (the header) and cmslist (the rows), and onPostExecute builds the adapter and the click
 * and scroll listeners. Reaching the list end calls onMore, which fetches page+1 on a worker
 * thread and hands it to the handler to append; url, page, jsonlist, cmslist and shuaflag are
 * shared by these threads and steps.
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

import com.ad.gjcmsInfoAdapater;
import com.ad.gunimgAdapater;
import com.common.PullDownView;
import com.evvemex.cmsJsonGj;

import java.util.ArrayList;
import java.util.HashMap;

public class GjActivity extends Activity implements PullDownView.OnPullDownListener {
	/**
	 * Picture and caption inside the header row that onCreate adds to the list; onPostExecute
	 * fills them from the first imglist entry.
	 */
	private ImageView gallery ;
	private TextView galleryText,shuatime;
	private ArrayList<HashMap<String,Object>> jsonlist,imglist,cmslist;
	private ListView cmslistview;
	private gunimgAdapater adapter = null;
	private gjcmsInfoAdapater infoadapter = null;
	//滚动图新闻跳转详细界面所需字段
	private String sourcename;
	private String liability;
	private String time;
	private String title;
	private String id;
	private PullDownView mPullDownView;
	/**
	 * Screen size in pixels, read once in onCreate and passed to each new list adapter.
	 */
	private int widthPixels,heightPixels;
	
	/**
	 * Task selector passed as the second execute argument; "guojiFun" is the only value
	 * doInBackground loads for.
	 */
	private String mod;
	private String url;
	/**
	 * Last page number loaded, as a decimal string: load and refresh reset it to "1", and onMore
	 * advances it only after a non-empty page arrives.
	 */
	private String page;
	
	private boolean footflag = true; //判断加载更多尾部
	/**
	 * lastItem is recomputed on every scroll event, and listcount is the number of rows in
	 * cmslist; their match is what triggers onMore.
	 */
	private int lastItem = 0;
	private int listcount = 0;
	
	/**
	 * Hold the last item built for slot 1, slots above 1 and slot 0 respectively, whether read
	 * from the server or from the cache.
	 */
	private HashMap<String,Object> imgmap;
	private HashMap<String,Object> cmsmap;
	private HashMap<String,Object> toumap;
	
	private cmsJsonGj cmsjson; 
	
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * Set by a refresh so the next task run goes to the server even when a cache exists; cleared
	 * after a successful fetch.
	 */
	private boolean shuaflag = false;
	/**
	 * Volatile because worker threads in onMore write it while the UI thread reads it on the next
	 * scroll.
	 */
	private volatile boolean moreflag = false;
	
	/**
	 * Time of the last back press that showed the exit prompt, in milliseconds.
	 */
	private long exitTime=0;
	 private Typeface typeface;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.gjview);
    	// 获取手机屏幕尺寸
		  DisplayMetrics dm = new DisplayMetrics();  
		  getWindowManager().getDefaultDisplay().getMetrics(dm);  
		  widthPixels = dm.widthPixels;
		  heightPixels = dm.heightPixels;
		  
		  LayoutInflater  mInfater = LayoutInflater.from(GjActivity.this);
		  // The header is inflated on its own and added with addHeaderView here, before the task
		  // calls setAdapter, since older Android releases accept header views only before an
		  // adapter is set.
		  View v1= mInfater.inflate(R.layout.gunitem,null);
		  gallery =(ImageView) v1.findViewById(R.id.gunimg);
		  galleryText = (TextView) v1.findViewById(R.id.guntitle);
		  mPullDownView = (PullDownView)findViewById(R.id.cmslist5);
		  cmslistview = mPullDownView.getListView();
		  mPullDownView.setOnPullDownListener(this);
		  cmslistview.setDividerHeight(1);
		  // A transparent cache hint keeps rows from showing a solid background while the list
		  // scrolls.
		  cmslistview.setCacheColorHint(Color.parseColor("#00000000"));
		  cmslistview.setScrollingCacheEnabled(true);
		  cmslistview.setBackgroundColor(Color.parseColor("#eeeeee"));
		  cmslistview.addHeaderView(v1);
		  
		  //本地缓存
	      settings =getSharedPreferences("gjshare", MODE_PRIVATE);
	      editor = settings.edit();
	      settings.getString("gjlistsize", null);
	      // Starts the first load; the list stays empty until the task's onPostExecute runs.
	      loadData();
	}
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {

	   boolean flag = false;
	   if (keyCode == KeyEvent.KEYCODE_BACK
	     && event.getAction() == KeyEvent.ACTION_DOWN) {

	    // Two back presses within 2000 ms close the screen: a press at 10000 ms with exitTime 0
	    // shows the prompt and sets exitTime to 10000, and a press at 11500 ms gives 1500, which
	    // is not above 2000, so finish runs.
	    if ((System.currentTimeMillis() - exitTime) > 2000) {
	     Toast.makeText(getApplicationContext(), "再按一次退出晨光新闻",
	       Toast.LENGTH_SHORT).show();
	     exitTime = System.currentTimeMillis();
	    } else {
	     finish();
	    }
	    flag = true;
	   } else {
	    flag = super.onKeyDown(keyCode, event);
	   }
	   return flag;
	  }
	  /** 网络状态检测 **/
		public static boolean isNetworkAvailable(Activity mActivity) {
			boolean result = false;  
			Context context = mActivity.getApplicationContext();
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			if (connectivity != null) {  
				NetworkInfo[] info = connectivity.getAllNetworkInfo();  
				if (info != null) {  
					// Returns true at the first network in the CONNECTED state; a null service, a
					// null array or no connected entry all give false.
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
							result = true;
							break;
						}
					}
				}  
			}  
			return result;
		}
		
		/**
		 * Returns null when the Base64 text cannot be decoded, since the exception is caught, or
		 * when the bytes do not decode to an image.
		 */
		public static Bitmap getBitmap(String imgBase64Str) {  
		       Bitmap bitmap = null;
			try {  
				byte[] bitmapArray ;  
				bitmapArray = Base64.decode(imgBase64Str, Base64.DEFAULT);
				bitmap =BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);  
			} catch (Exception e) {  
				e.printStackTrace();  
			}  
		   return bitmap;
		 }
		  private void loadData() {
				// Waits one second off the UI thread, then posts WHAT_DID_LOAD_DATA so the task is
				// started from the handler on the UI thread.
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
		  private static final int WHAT_DID_LOAD_DATA = 0;
			private static final int WHAT_DID_REFRESH = 1;
			private static final int WHAT_DID_MORE = 2;
			protected static final Runnable Runnable = null;
			/**
			 * Built while the activity is constructed on the main thread, so handleMessage runs on
			 * that thread and may touch views and start the AsyncTask.
			 */
			private Handler mUIHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case WHAT_DID_LOAD_DATA:
						// First load: page is reset to "1" so onMore later asks for page 2.
						url= BuildConfig.NEWS_SERVER + "/mobile_news_android/index.php?app=index&act=createworld";
						page = "1";
						mod="guojiFun";
						myAncyncTask get = new myAncyncTask();
				    	get.execute("",mod,"");
						// Called straight after execute, without waiting for the task to finish.
						mPullDownView.notifyDidLoad();
						break;
					case WHAT_DID_REFRESH: 
						String refreshTime = (String) msg.obj;
						// Forces the task past the cache so the server's page 1 replaces the
						// stored one.
						shuaflag = true;
						url= BuildConfig.NEWS_SERVER + "/mobile_news_android/index.php?app=index&act=createworld";
						page = "1";
						mod="guojiFun";
						myAncyncTask get1 = new myAncyncTask();
                        get1.execute("",mod,"");
						mPullDownView.notifyDidRefresh();
						break;
					case WHAT_DID_MORE:
	                    // Appends onMore's page to the list object the adapter holds, then
	                    // notifies the adapter so the new rows draw.
	                    cmslist.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
	                    // Keeps listcount equal to the row count, so the end-of-list check in the
	                    // scroll listener fires again at the new end.
	                    listcount=cmslist.size();
						infoadapter.notifyDataSetChanged();
						Toast.makeText(GjActivity.this.getApplicationContext(), "更多新闻加载成功", Toast.LENGTH_SHORT).show();
						cmslistview.setItemsCanFocus(true);
						footflag=false;
						break;
					
					}
				}
			};	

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
					String refreshTime = "更新时间:" + System.currentTimeMillis();
					Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH,
							refreshTime);

					msg.sendToTarget(); 
				}

			}).start();
			
		}
		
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
						cmsjson = new cmsJsonGj();
						// The page number was reset to "1" by the load or refresh, so the first
						// call here asks for page 2 and each later call asks for the next one,
						// once the page before it has come.
						String nextpage =String.valueOf(Integer.parseInt(page)+1);
						// Replaces the shared jsonlist field; a null or empty result leaves page
						// unchanged and sends nothing to the handler.
						jsonlist = cmsjson.getServerData(url,nextpage); 
						if(jsonlist!= null && jsonlist.size()>0) {
							page = nextpage;
							// The handler appends the new entries, on the UI thread, to the same
							// list the adapter holds and notifies the adapter.
							Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE, jsonlist);
							msg.sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cleared in finally, so a failed or empty fetch lets a later scroll try
						// the same page again.
						moreflag = false;
					} 
				}

			}).start();
			}
		
		/**
		 * 创建加载中对话框
		 */
		 public static Dialog createLoadingDialog(Context context) {
				        
			 LayoutInflater inflater = LayoutInflater.from(context);
			 View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
			 LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
			 // 对话框中的ImageView
			 ImageView spaceshipImage = (ImageView) v.findViewById(R.id.dialogimg);
			 // 加载动画
			 Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
			 // 使用ImageView显示动画
			 spaceshipImage.startAnimation(hyperspaceJumpAnimation);
			
			 Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
			 loadingDialog.setCancelable(false);// 不可以用“返回键”取消
			 loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
			   LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
			 // Returned unshown; myAncyncTask shows it in onPreExecute and dismisses it at the end
			 // of onPostExecute.
			 return loadingDialog;
			
			}	
		
		/**
	     * 处理从服务器上获取到的json格式数据，并也封装在List
	     */
		class myAncyncTask extends AsyncTask<String, String, String> {
			/**
			 * One dialog per task run, so overlapping runs each dismiss their own.
			 */
			private Dialog progressDialog = null;
			@Override
			protected void onPreExecute() {
				 progressDialog = createLoadingDialog(GjActivity.this);
				 progressDialog.show();
	    	}
			@Override  
			protected String doInBackground(String... params) {
				// Any other mod value skips loading and still returns "ok", so onPostExecute works
				// from whatever lists the fields already hold.
				if("guojiFun".equals(params[1])){
					// Fresh lists on every run, so the adapter built in onPostExecute drops rows
					// appended earlier by onMore.
					jsonlist = new ArrayList<HashMap<String,Object>>();
					imglist = new ArrayList<HashMap<String,Object>>();
					cmslist = new ArrayList<HashMap<String,Object>>();
					String temp=settings.getString("gjlistsize",null); //判断本地数据是否为空
					// Goes to the server when nothing is cached or a refresh asked for it;
					// otherwise the stored page is rebuilt.
					if(temp == null || shuaflag){
						cmsjson = new cmsJsonGj(); 
						jsonlist = cmsjson.getServerData(url,"1"); 
						if(jsonlist!= null && jsonlist.size()>0){
							// Each item's seven fields are stored under the field name plus its
							// index: with 12 items, index 0 goes to toumap, index 1 to imglist and
							// indexes 2 to 11 to cmslist as 10 rows, and item 5's title is stored
							// under "title5".
							editor.putString("gjlistsize", String.valueOf(jsonlist.size())).commit();
							for(int i=0;i<jsonlist.size();i++){
								if(i==0){  
									 toumap = jsonlist.get(i);
									  editor.putString("id"+i,(String) toumap.get("id"));
									  editor.putString("title"+i, (String) toumap.get("title"));
								      editor.putString("sourcename"+i,(String) toumap.get("sourcename"));
								      editor.putString("liability"+i,(String) toumap.get("liability"));
								      editor.putString("imgurl"+i, (String) toumap.get("imgurl"));
								      editor.putString("jianyao"+i, (String) toumap.get("jianyao"));
								      editor.putString("time"+i,(String) toumap.get("time"));
								
								 }else if(i==1){
									 imglist.add(jsonlist.get(i));
								     imgmap = jsonlist.get(i);
								     editor.putString("id"+i,(String) imgmap.get("id"));
								      editor.putString("title"+i, (String) imgmap.get("title"));
								      editor.putString("sourcename"+i,(String) imgmap.get("sourcename"));
								      editor.putString("liability"+i,(String) imgmap.get("liability"));
								      editor.putString("imgurl"+i, (String) imgmap.get("imgurl"));
								      editor.putString("jianyao"+i, (String) imgmap.get("jianyao"));
								      editor.putString("time"+i,(String) imgmap.get("time"));
								      
								 }else if(i>1){
									 cmslist.add(jsonlist.get(i));
									 cmsmap = jsonlist.get(i);
									 editor.putString("id"+i,(String) cmsmap.get("id"));
									  editor.putString("title"+i, (String) cmsmap.get("title"));
								      editor.putString("sourcename"+i,(String) cmsmap.get("sourcename"));
								      editor.putString("liability"+i,(String) cmsmap.get("liability"));
								      editor.putString("imgurl"+i, (String) cmsmap.get("imgurl"));
								      editor.putString("jianyao"+i, (String) cmsmap.get("jianyao"));
								      editor.putString("time"+i,(String) cmsmap.get("time"));
								      
								 }
							}
							// The queued item strings are written only here, after the loop; the
							// size was committed on its own above.
							editor.commit();
							shuaflag = false;
						  }else{  
							  // An empty or null server page leaves the cache as it was and makes
							  // onPostExecute show the error toast.
							  return "ng";
						  }
					}else 
						 {//读取已经存储到的sharepre内容
						  // Reached only when "gjlistsize" is present, so the parse sees the
						  // stored count; keys for indexes at or past that count are not read.
						  int listsize= Integer.parseInt(settings.getString("gjlistsize", ""));
				           for(int i=0;i<listsize;i++){
				           if(i==0){
				        	     // Slot 0 is rebuilt into toumap only; neither the cache path nor
				        	     // the server path adds it to imglist or cmslist.
				        	     toumap = new HashMap<String,Object>();
				                  toumap.put("id",settings.getString("id"+i,""));
				                  toumap.put("title", settings.getString("title"+i,""));
				                  toumap.put("sourcename", settings.getString("sourcename"+i,""));
				                  toumap.put("liability", settings.getString("liability"+i,""));
				                  toumap.put("imgurl", settings.getString("imgurl"+i,""));
				                  toumap.put("jianyao", settings.getString("jianyao"+i,""));
				                  toumap.put("time", settings.getString("time"+i,""));
				           }else if(i==1){
				        	   imgmap = new HashMap<String,Object>();
				        	   imgmap.put("id",settings.getString("id"+i,""));
				                  imgmap.put("title", settings.getString("title"+i,""));
				                  imgmap.put("sourcename", settings.getString("sourcename"+i,""));
				                  imgmap.put("liability", settings.getString("liability"+i,""));
				                  imgmap.put("imgurl", settings.getString("imgurl"+i,""));
				                  imgmap.put("jianyao", settings.getString("jianyao"+i,""));
				                  imgmap.put("time", settings.getString("time"+i,""));
				                  imglist.add(imgmap);
				           }else if(i>1){
				        	   cmsmap = new HashMap<String,Object>();
				        	   cmsmap.put("id",settings.getString("id"+i,""));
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
				  return "ok";
				}
			
			protected void onProgressUpdate() {
		    	  
				}
			
			@Override
			protected void onPostExecute(String msg) {
				if("ok".equals(msg)){
					//处理图片视图
					if(imglist!= null && imglist.size()>0 && !"".equals(imglist.get(0).get("imgurl"))  ){  //判断list里的图片字段是否为空，base64为空时是 ""
							Bitmap gunBitmap= getBitmap(String.valueOf(imglist.get(0).get("imgurl")));
							// Copied into fields because the header click listener reads them
							// later to open the detail screen.
							id = String.valueOf(imglist.get(0).get("id"));
							title = String.valueOf(imglist.get(0).get("title"));
							sourcename = String.valueOf(imglist.get(0).get("sourcename"));
							liability = String.valueOf(imglist.get(0).get("liability"));
							time = String.valueOf(imglist.get(0).get("time"));
							gallery.setImageBitmap(gunBitmap);
							gallery.setScaleType(ImageView.ScaleType.FIT_XY);
							galleryText.setText(title);
					}
					// Set on every successful run, so the header opens the detail screen even when
					// this run left it unfilled.
					gallery.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							if(!isNetworkAvailable(GjActivity.this)){
								Toast.makeText(GjActivity.this, "网络连接失败,不能查看详细", Toast.LENGTH_SHORT).show();
							}else{
								//传递到新闻详细界面
					            Intent intent = new Intent(GjActivity.this,CmsxiangActivity.class);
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
			//装载新闻列表
	          infoadapter = new gjcmsInfoAdapater(GjActivity.this,cmslist,widthPixels,heightPixels); //新闻基本内容填充
	          cmslistview.setAdapter(infoadapter);
	          listcount=cmslist.size();
	         //处理加载更多的底部显示
		      LayoutInflater vie = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		      View foot = vie.inflate(com.zenvifen.R.layout.footview,null,false);
		     //判断是否有底部加载更多的视图
		      if(footflag){
		    	  cmslistview.addFooterView(foot);
		    	  footflag=false;
		       }
			//点击列表项进入新闻详细
			  cmslistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		           @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {
		        	   if(!isNetworkAvailable(GjActivity.this)){
		        		   Toast.makeText(GjActivity.this, "网络连接失败,不能查看详细", Toast.LENGTH_SHORT).show();
		        	   }else{
			        	    // The row view's tag carries id, title, source name, liability and
			        	    // time at indexes 0 to 4; a row whose tag is null opens nothing.
			        	    Object[] obj = (Object[]) view.getTag();
			        	    if(obj != null){
				        	    String id = obj[0].toString();
				        	    String title = obj[1].toString();
				        	    String sourcename = obj[2].toString();
				        	    String liability = obj[3].toString();
				        	    String time = obj[4].toString();
				        	    //传递到新闻详细界面
					            Intent intent = new Intent(GjActivity.this,CmsxiangActivity.class);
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
			  //滚动到底部加载更多
			  cmslistview.setOnScrollListener(new AbsListView.OnScrollListener(){
	              @Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
							// Minus 2 for the header and footer added in this class: with 10 rows
							// the adapter holds 12 positions, and showing positions 5 to 11 gives
							// 5 + 7 - 2 = 10, equal to listcount.
							lastItem = firstVisibleItem + visibleItemCount - 2;
						}
	                @Override
						public void onScrollStateChanged(AbsListView view, int scrollState){
							 // Loads more only once scrolling has stopped with the last row in
							 // view, and only when a network is connected.
							 if(lastItem==listcount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
								 if(!isNetworkAvailable(GjActivity.this)){
					            	   Toast.makeText(getApplicationContext(), "网络不通,无法加载", Toast.LENGTH_SHORT).show();
					               }else{
					            	    onMore();
					               }
							 }
						}
			  });
				}else{//end on equal ok
					 Toast.makeText(getApplicationContext(), "网络通讯出错,错误返回", Toast.LENGTH_SHORT).show();
				}
				// Dismissed after both "ok" and "ng" results.
				progressDialog.dismiss();
			  }
		   }
		}
