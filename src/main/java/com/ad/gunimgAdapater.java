/*
 * Supplies rows built from R.layout.gunitem, each an image with a title, from a list of
 * string-keyed maps. getView treats imgurl as Base64 image data and decodes it with getBitmap on
 * the calling thread rather than through the imgTwoCache field, falling back to imgdefault when
 * the value is empty or will not decode. Each row's tag holds five of the map's values, and a
 * missing title is cleared so recycled rows show nothing stale.
 */
package com.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvifen.R;
import com.telveza.gunimgviewCache;
import com.telveza.imgTwoCache;

import java.util.ArrayList;
import java.util.HashMap;

public class gunimgAdapater extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private Context mContext = null;

	private ArrayList<HashMap<String, Object>> imglist;
	// 加载图片
	private imgTwoCache imgcache = new imgTwoCache();

	public gunimgAdapater(Context mContext,
			ArrayList<HashMap<String, Object>> imglist) {
		this.mContext = mContext;
		this.myInflater = LayoutInflater.from(this.mContext);
		this.imglist = imglist;
	}

	@Override
	public int getCount() {
		return imglist.size();
	}

	@Override
	public Object getItem(int position) {
		return imglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order.
		return position;
	}

	/**
	 * Shared scratch fields, overwritten by every getView call.
	 */
	private HashMap<String, Object> imgMap;
	private Object[] tag;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.gunitem, null);
		}
		this.myInflater = LayoutInflater.from(this.mContext);
		gunimgviewCache viewCache = new gunimgviewCache(convertView);
		ImageView img = viewCache.getGunimg();

		if (imglist != null) {
			// Positions wrap at the list's size, so each position names an entry.
			imgMap = imglist.get(position % imglist.size());
			if (imgMap != null) {
				// A String[] behind an Object[] reference: each value stored must be a String or
				// null, or ArrayStoreException is thrown.
				tag = new String[5];
				tag[0] = imgMap.get("id");
				tag[1] = imgMap.get("title");
				tag[2] = imgMap.get("sourcename");
				tag[3] = imgMap.get("liability");
				tag[4] = imgMap.get("time");
				convertView.setTag(tag);// 条目信息存入tag
				if (imgMap.get("imgurl") != null
						&& !"".equals(imgMap.get("imgurl"))) {
					// The value is decoded as Base64 image bytes, not fetched, and this happens
					// again each time the row is drawn.
					Bitmap bitmap = getBitmap((String) imgMap.get("imgurl"));
					// FIT_XY is set after either outcome and never reset, so a recycled row keeps
					// it even when its imgurl is empty.
					if (bitmap != null) {
						img.setImageBitmap(bitmap);
					} else {
						img.setImageResource(R.drawable.imgdefault);
					}
					// 自适应控件尺寸
					img.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					img.setImageResource(R.drawable.imgdefault);
				}
				// 设定标题
				if (imgMap.get("title") != null
						&& !"".equals(imgMap.get("title"))) {
					TextView title = viewCache.getGuntitle();
					title.setText((String) imgMap.get("title"));
				} else {
					// Clearing keeps a recycled row from showing the previous entry's title.
					viewCache.getGuntitle().setText("");
				}

			}
		} else {
			img.setImageResource(R.drawable.imgdefault);
		}
		return convertView;
	}

	/** 字符串转换为bitmap **/
	public static Bitmap getBitmap(String imgBase64Str) {
		// Any exception during decoding is printed and yields null, as do bytes BitmapFactory
		// cannot read.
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
