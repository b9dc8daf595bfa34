/*
 * Shows the detail page of one news article. onCreate reads id, title, sourcename, liability and
 * time from the launching intent's extras and starts myAncyncTask. That task shows a loading
 * dialog that the back key cannot cancel, then fetches the article body for the id through cmsJson
 * on a background thread. Back on the UI thread, it fills an HTML template asset with the fields
 * and body, rewrites the img tags and loads the page into the WebView. If the body is null, a
 * toast appears and the activity finishes instead.
 */
package com.zenvifen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvemex.cmsJson;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

public class CmsxiangActivity extends Activity {

	private ImageButton backBtn;
	private WebView webview;
	/**
	 * content is written by the background task and read in onPostExecute, which runs after it, so
	 * getHtml always sees the fetched value.
	 */
	private String id,title,sourcename,liability,time,content,contentStr,htmlStr,htmlStr2;
	static final String mimeType = "text/html";
	static final String encoding = "utf-8";
	private String mod;
	
	private cmsJson cmsjson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cmsxiang);
		
		Bundle bundle=this.getIntent().getExtras();
		id=bundle.getString("id");
		title=bundle.getString("title");
		sourcename=bundle.getString("sourcename");
		liability=bundle.getString("liability");
		time=bundle.getString("time");
		
		backBtn = (ImageButton)findViewById(R.id.backbtn);
		webview=(WebView)findViewById(R.id.wv);
		
		mod="newsInformation";
		myAncyncTask mytask=new myAncyncTask();
		// Only params[1] is read; it must be "newsInformation" for doInBackground to fetch
		// anything.
		mytask.execute("", mod,"");
		
		backBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
			}

		});
	}
	
	public String getHtml(){
		htmlStr=readFileData();
		// The template's placeholders are filled in the order title, source name, time, liability,
		// content. A template with more format specifiers than these five arguments makes
		// String.format throw.
		htmlStr2=String.format(htmlStr, title,sourcename,time,liability,content);
		String regEx1 = "(<img[^>]*?) style=\".*?\"";	//去除img标签里的style
		Pattern p1 = Pattern.compile(regEx1);
		Matcher m1 = p1.matcher(htmlStr2);
		// The find() checks only skip replaceAll when nothing matches; the output is the same
		// either way.
		if(m1.find()){
			// Only the style attribute of an img tag goes, the rest of the tag stays: <img
			// style="x"> becomes <img>.
			htmlStr2 = htmlStr2.replaceAll("(<img[^>]*?) style=\".*?\"", "$1");
		}
		// Removes width and height only as an adjacent pair in that order, such as width="600"
		// height="400", and in any tag, not just img. A lone width or a reversed order stays.
		String regEx2 = "width=\"\\d+\" height=\"\\d+\"";	//去除img标签里的宽和高
		Pattern p2 = Pattern.compile(regEx2);
		Matcher m2 = p2.matcher(htmlStr2);
		if(m2.find()){
			htmlStr2 = htmlStr2.replaceAll("width=\"\\d+\" height=\"\\d+\"", "");
		}
		String regEx3 = "<img";	//给<img>添加宽
		Pattern p3 = Pattern.compile(regEx3);
		Matcher m3 = p3.matcher(htmlStr2);
		if(m3.find()){
			// Each img tag gets a relative width, so <img src="a.jpg"> becomes <img width="80%"
			// src="a.jpg">.
			htmlStr2 = htmlStr2.replaceAll("<img", "<img width=\"80%\"");
		}		
		return htmlStr2;
	}
	
	public String readFileData(){	//从模版文件中读取HTML骨架
		String result = "";
		try {
			InputStream in = getResources().getAssets().open("newsTmplet.txt");
			// 获取文件的字节数
			int lenght;
			// The buffer is sized from available() and filled by one read call. On any exception
			// the stack trace is printed and the empty result is returned, which getHtml then
			// formats.
			lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			in.close();
			result = EncodingUtils.getString(buffer, HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return result;		
	}
	
	protected void dialog() {// 对话框提示是否返回首页,点取消什么都不处理,点确认finish本页
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("返回首页");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});
		builder.create().show();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 拦截返回键
		// Only the first back event finishes the page, so a held key doesn't repeat it. The method
		// returns false for every key, including after finishing.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
		}
		return false;
	}
	
	
	
	/**
	 * Static so that it needs only a Context; the task passes the activity.
	 */
	public static Dialog createLoadingDialog(Context context) {

		// 加载布局
		View v = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.dialogimg);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// 创建自定义样式de dialog
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// 不可以用"返回键"取消
		loadingDialog.setCancelable(false);
		// 设置布局
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;

	}
	
	class myAncyncTask extends AsyncTask<String,String,String>{
		private Dialog progressDialog = null;
		
		@Override
		protected void onPreExecute() {
			progressDialog = createLoadingDialog(CmsxiangActivity.this);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Any other mode leaves content unchanged but still returns "ok".
			if("newsInformation".equals(params[1])){				
				cmsjson = new cmsJson();
				content=cmsjson.getServerDataContent(id);
			}
    		return "ok";
		}

		@Override
		protected void onPostExecute(String result) {
			if("ok".equals(result)){
				// A null body is the only failure signal; a non-null one is always rendered.
				if (content!=null) {
					contentStr=getHtml();
					webview.loadDataWithBaseURL(null, contentStr, mimeType,encoding, null);
				}else{
					Toast.makeText(CmsxiangActivity.this, "详细数据获取失败，请检查网络", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			// Dismissed on every path, including after finish() in the failure branch.
			progressDialog.dismiss();
		}

		protected void onProgressUpdate() {
			
		}
		
	}
}
