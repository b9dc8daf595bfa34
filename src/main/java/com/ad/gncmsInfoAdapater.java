/*
 * Supplies rows built from R.layout.cmslist to an AdapterView, taking one string-keyed map per
 * row. getView fills a row in a fixed order: it stores five of the map's values as the row's tag,
 * loads or hides the image, sets the width of the dong container for four exact screen sizes, then
 * sets the title and jianyao texts from HTML. Images go through the imgTwoCacheGn instance held
 * here, whose callback can put a bitmap on the view later. The screen width and height given to
 * the constructor pick the layout for every row. The static getBitmap decodes Base64 image data
 * and is not called by getView.
 */
package com.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvifen.R;
import com.telveza.cmsinfoCache;
import com.telveza.imgTwoCacheGn;

import java.util.ArrayList;
import java.util.HashMap;

public class gncmsInfoAdapater extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private Context mContext = null;

	/**
	 * Stored by reference, not copied, so every count, item lookup and row read goes to the
	 * caller's own list.
	 */
	private ArrayList<HashMap<String, Object>> cmslist;
	// 加载图片
	private imgTwoCacheGn imgcache = new imgTwoCacheGn();
	/**
	 * Screen size in pixels, fixed at construction; only exact matches with the four pairs tested
	 * in getView change the row layout.
	 */
	private int widthPixels;
	private int heightPixels;

	public gncmsInfoAdapater(Context mContext,
			ArrayList<HashMap<String, Object>> cmslist, int widthPixels, int heightPixels) {
		this.mContext = mContext;
		this.myInflater = LayoutInflater.from(this.mContext);
		this.cmslist = cmslist;
		this.widthPixels = widthPixels;
		this.heightPixels = heightPixels;
	}

	@Override
	public int getCount() {
		return cmslist.size();
	}

	@Override
	public Object getItem(int position) {
		return cmslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than anything in the
		// data.
		return position;
	}

	/**
	 * Shared scratch fields: each getView call overwrites them, so between calls they hold
	 * whatever row was drawn last.
	 */
	private HashMap<String, Object> cmsMap;
	private Object[] tag;

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row arrives with the previous row's content, which is why the branches below
		// set visibility, image and text explicitly instead of relying on the layout's defaults.
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.cmslist, null);
		}
		this.myInflater = LayoutInflater.from(this.mContext);
		// A fresh holder is built on every call, even when the row view is recycled.
		cmsinfoCache viewCache = new cmsinfoCache(convertView);
		// 获取到对应数据
		cmsMap = cmslist.get(position);
		if (cmsMap != null) {
			// The array is a String[] held through an Object[] reference, so each map value stored
			// here must be a String or null; any other type throws ArrayStoreException.
			tag = new String[5];
			tag[0] = cmsMap.get("id");
			tag[1] = cmsMap.get("title");
			tag[2] = cmsMap.get("sourcename");
			tag[3] = cmsMap.get("liability");
			tag[4] = cmsMap.get("time");
			// The tag keeps id, title, sourcename, liability and time at indexes 0 to 4.
			convertView.setTag(tag);// 条目信息存入tag
			ImageView img = viewCache.getImg();
			TextView title = viewCache.getTitle();
			TextView jianyao = viewCache.getJianyao();
			LinearLayout dong = (LinearLayout) convertView.findViewById(R.id.dong);
			// An image is tried only when imgurl is present and not empty; the value must be a
			// String or the cast below fails.
			if (cmsMap.get("imgurl") != null
					&& !"".equals(cmsMap.get("imgurl"))) {
				// A null return shows the placeholder, laid out as the image is. The callback sets
				// whatever bitmap it is later handed on the view it is given.
				Bitmap bitmap = imgcache.loadBitmap(img, (String) cmsMap.get("imgurl"),
						new imgTwoCacheGn.ImageCallBack() {
							@Override
							public void imageLoad(ImageView imageView,
									Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
				// Only the four exact width and height pairs below change the layout. On any other
				// screen, dong keeps the layout's width. With an image,
				// dong is 120 to 235 px narrower than without; for example 720x1280 gives 440 here
				// and 650 below.
				if (bitmap == null) {
					// The placeholder is read as a BitmapDrawable; a resource of another drawable
					// kind would fail this cast.
					bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.runskyimg_200150)).getBitmap();
				}
				// The image is shown and set before the size checks, so screens outside the four
				// pairs still display it; the blocks below repeat these two calls with the same
				// bitmap.
				img.setVisibility(View.VISIBLE);
				img.setImageBitmap(bitmap);
					/**
					 * 设置操作:按照屏幕尺寸设置图片和标题的width布局
					 * */
					if ((widthPixels == 480) & (heightPixels == 800)) {
						LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) dong.getLayoutParams();
						p1.width = 300;
						dong.setLayoutParams(p1);
						img.setVisibility(View.VISIBLE);
						img.setImageBitmap(bitmap);
					}
					if ((widthPixels == 540) & (heightPixels == 960)) {
						LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) dong.getLayoutParams();
						p1.width = 300;
						dong.setLayoutParams(p1);
						img.setVisibility(View.VISIBLE);
						img.setImageBitmap(bitmap);
					}
					if ((widthPixels == 720) & (heightPixels == 1280)) {
						LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) dong.getLayoutParams();
						p1.width = 440;
						dong.setLayoutParams(p1);
						img.setVisibility(View.VISIBLE);
						img.setImageBitmap(bitmap);
					}
					if ((widthPixels == 1080) & (heightPixels == 1920)) {
						LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) dong.getLayoutParams();
						p1.width = 745;
						dong.setLayoutParams(p1);
						img.setVisibility(View.VISIBLE);
						img.setImageBitmap(bitmap);
					}
			} else {
				// Hiding the image undoes a VISIBLE left on a recycled row; the placeholder set in
				// the blocks below stays hidden.
				img.setVisibility(View.GONE);
				if ((widthPixels == 480) & (heightPixels == 800)) {
					LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) dong.getLayoutParams();
					p1.width = 420;
					dong.setLayoutParams(p1);
					img.setVisibility(View.GONE);
					img.setImageResource(R.drawable.runskyimg_200150);
				}
				if ((widthPixels == 540) & (heightPixels == 960)) {
					LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) dong.getLayoutParams();
					p1.width = 480;
					dong.setLayoutParams(p1);
					img.setVisibility(View.GONE);
					img.setImageResource(R.drawable.runskyimg_200150);
				}
				if ((widthPixels == 720) & (heightPixels == 1280)) {
					LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) dong.getLayoutParams();
					p1.width = 650;
					dong.setLayoutParams(p1);
					img.setVisibility(View.GONE);
					img.setImageResource(R.drawable.runskyimg_200150);
				}
				if ((widthPixels == 1080) & (heightPixels == 1920)) {
					LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) dong.getLayoutParams();
					p1.width = 980;
					dong.setLayoutParams(p1);
					img.setVisibility(View.GONE);
					img.setImageResource(R.drawable.runskyimg_200150);
				}
			}
			// An empty or missing title clears the field so a recycled row shows no stale text.
			if (cmsMap.get("title") != null
					&& !"".equals(cmsMap.get("title"))) {
				// 只加标题
				title.setText(Html.fromHtml((String) cmsMap.get("title")));
			} else {
				viewCache.getTitle().setText("");
			}
			if (cmsMap.get("jianyao") != null
					&& !"".equals(cmsMap.get("jianyao"))) {
				jianyao.setText(Html.fromHtml((String) cmsMap.get("jianyao")));
				// Gray is set only here, so when jianyao is empty a recycled row keeps whatever
				// text colour it last had.
				jianyao.setTextColor(Color.GRAY);
			} else {
				viewCache.getJianyao().setText("");
			}
		}
		return convertView;
	}

	/** 字符串转换为bitmap **/
	public static Bitmap getBitmap(String imgBase64Str) {
		// Decodes Base64 with default flags, then the bytes as an image; any exception, such as
		// malformed Base64, is printed and null is returned, and bytes BitmapFactory cannot read
		// also give null.
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(imgBase64Str, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
