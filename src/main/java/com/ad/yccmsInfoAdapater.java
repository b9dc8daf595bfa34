/*
 * Builds list rows from R.layout.cmslist for an AdapterView, one string-keyed map per row. Each
 * getView call runs the same steps in order: store five map values in the row's tag, load or hide
 * the image, set the dong container's width for four exact screen sizes, then fill the title and
 * jianyao fields from HTML. Image loading goes through the imgTwoCacheYc instance held here, whose
 * callback puts a bitmap on the ImageView it is handed. The width and height fixed at construction
 * choose the layout for all rows. The static getBitmap decodes Base64 image data and is not used
 * by getView.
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
import com.telveza.imgTwoCacheYc;

import java.util.ArrayList;
import java.util.HashMap;

public class yccmsInfoAdapater extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private Context mContext = null;

	/**
	 * Stored by reference, not copied; getCount, getItem and getView all read the caller's list
	 * directly.
	 */
	private ArrayList<HashMap<String, Object>> cmslist;
	// 加载图片
	private imgTwoCacheYc imgcache = new imgTwoCacheYc();
	/**
	 * Screen size in pixels; only exact matches with the four pairs in getView alter the row
	 * width.
	 */
	private int widthPixels;
	private int heightPixels;

	public yccmsInfoAdapater(Context mContext,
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
		// Ids are the positions themselves, so they follow list order.
		return position;
	}

	/**
	 * Scratch fields shared by all getView calls; each call replaces them, so they describe only
	 * the row drawn last.
	 */
	private HashMap<String, Object> cmsMap;
	private Object[] tag;

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows still carry the last row's image, visibility and text, so each branch
		// below sets these again.
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.cmslist, null);
		}
		this.myInflater = LayoutInflater.from(this.mContext);
		// A new holder is made per call, even for a recycled view.
		cmsinfoCache viewCache = new cmsinfoCache(convertView);
		// 获取到对应数据
		cmsMap = cmslist.get(position);

		if (cmsMap != null) {
			// The array's runtime type is String[], so every value stored must be a String or
			// null; any other type throws ArrayStoreException.
			tag = new String[5];
			tag[0] = cmsMap.get("id");
			tag[1] = cmsMap.get("title");
			tag[2] = cmsMap.get("sourcename");
			tag[3] = cmsMap.get("liability");
			tag[4] = cmsMap.get("time");
			// Indexes 0 to 4 of the tag hold id, title, sourcename, liability and time.
			convertView.setTag(tag);// 条目信息存入tag
			ImageView img = viewCache.getImg();
			TextView title = viewCache.getTitle();
			TextView jianyao = viewCache.getJianyao();
			LinearLayout dong = (LinearLayout) convertView.findViewById(R.id.dong);

			// The image path is taken only for a non-empty imgurl, which must be a String for the
			// cast to succeed.
			if (cmsMap.get("imgurl") != null
					&& !"".equals(cmsMap.get("imgurl"))) {
				// A null return shows the placeholder, laid out as the image is. The callback sets
				// whatever bitmap it receives on the view it is passed.
				Bitmap bitmap = imgcache.loadBitmap(img, (String) cmsMap.get("imgurl"),
						new imgTwoCacheYc.ImageCallBack() {

							@Override
							public void imageLoad(ImageView imageView,
									Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);

							}
						});
				// Layout changes only on exactly 480x800, 540x960, 720x1280 or 1080x1920. Other
				// screens keep the layout's width. With an
				// image, 1080x1920 gives dong 745 px against 980 without.
				if (bitmap == null) {
					// The placeholder must be a BitmapDrawable resource for this cast to work.
					bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.runskyimg_200150)).getBitmap();
				}
				img.setVisibility(View.VISIBLE);
				// Showing and setting the image before the size checks means screens outside the
				// four pairs still display it; each matching block repeats the same two calls.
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
				// Hiding clears a VISIBLE left from a recycled row; the placeholder assigned below
				// is never seen while the view is GONE.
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
			// Titles are parsed as HTML; a missing or empty title is cleared so no stale text
			// stays on a recycled row.
			if (cmsMap.get("title") != null
					&& !"".equals(cmsMap.get("title"))) {
				title.setText(Html.fromHtml((String) cmsMap.get("title")));
			} else {
				viewCache.getTitle().setText("");
			}
			if (cmsMap.get("jianyao") != null
					&& !"".equals(cmsMap.get("jianyao"))) {
				jianyao.setText(Html.fromHtml((String) cmsMap.get("jianyao")));
				// The gray colour is never reset, so a recycled row with no jianyao keeps its
				// previous colour.
				jianyao.setTextColor(Color.GRAY);
			} else {
				viewCache.getJianyao().setText("");
			}
		}
		return convertView;
	}

	/** 字符串转换为bitmap **/
	public static Bitmap getBitmap(String imgBase64Str) {
		// Base64 is decoded with default flags and the bytes as an image; an exception such as
		// malformed input is printed and gives null, and unreadable image bytes also give null.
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
