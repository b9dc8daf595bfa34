/*
 * Binds a list of string-keyed maps to rows of a list widget, one map per row. getView reuses or
 * inflates the cmslist layout and attaches the row's id, title, sourcename, liability and time to
 * the view as a five-element tag array. It then lays out the thumbnail and text column, and fills
 * the title and summary from HTML text. The widths depend on the screen size given to the
 * constructor and on whether the row has an image URL. Images come through an imgTwoCache instance
 * that the adapter owns. getBitmap is a separate static helper that turns Base64 text into a
 * bitmap.
 */
package com.ad;

import android.annotation.SuppressLint;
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
import com.telveza.imgTwoCache;

import java.util.ArrayList;
import java.util.HashMap;

public class cmsInfoAdapater extends BaseAdapter{
	/**
	 * The caller's list itself, not a copy; each map is one row, read by the keys id, title,
	 * sourcename, liability, time, imgurl and jianyao.
	 */
	private ArrayList<HashMap<String, Object>> cmslist;
	/**
	 * Set to the row map of the most recent getView call and overwritten on each call, so it
	 * carries nothing from one row to the next.
	 */
	private HashMap<String, Object> cmsMap;
	/**
	 * Built as a String[5] per row, so each of the five tagged values must be a String or null;
	 * any other type throws ArrayStoreException when it is stored.
	 */
	private Object[] tag;
	private LayoutInflater myInflater = null;
	private Context mContext = null;
	private imgTwoCache imgcache = new imgTwoCache();
	/**
	 * Screen size in pixels, matched in getView only for exact equality against four width and
	 * height pairs.
	 */
	private int widthPixels;
	private int heightPixels;
	/**
	 * Takes a raw ArrayList; an element that is not a HashMap fails only when getView assigns it,
	 * with ClassCastException.
	 */
	public cmsInfoAdapater(Context context, ArrayList cmslist, int screen_width, int screen_height) {
		this.mContext = context;
		myInflater = LayoutInflater.from(mContext);
		this.cmslist = cmslist;
		this.widthPixels = screen_width;
		this.heightPixels = screen_height;
	}

	@Override
	public int getCount() {
		// A null list throws here; rows added to or removed from the list count the next time the
		// widget asks.
		return cmslist.size();
	}

	@Override
	public Object getItem(int position) {
		return cmslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so the branches below must overwrite what an earlier
		// row set: visibility, image, width and both texts.
		if (convertView == null) {
			// Inflated without a parent, so layout attributes on the layout's root are not applied
			// to it.
			convertView = myInflater.inflate(R.layout.cmslist, null);
		}
		myInflater = LayoutInflater.from(mContext);
		cmsinfoCache viewCache = new cmsinfoCache(convertView);
		cmsMap = cmslist.get(position);
		// A null map leaves the view as it came in, including a recycled view's old tag and
		// content.
		if(cmsMap!=null){
			tag = new String[5];
			tag[0] = cmsMap.get("id");tag[1] = cmsMap.get("title");
			tag[2] = cmsMap.get("sourcename");tag[3] = cmsMap.get("liability");
			tag[4] = cmsMap.get("time");
			// The new array replaces any tag left by the view's earlier row.
			convertView.setTag(tag);
			ImageView img = viewCache.getImg();
			TextView title = viewCache.getTitle();
			TextView jianyao = viewCache.getJianyao();
			LinearLayout dong = (LinearLayout)convertView.findViewById(R.id.dong);
			// A missing or empty imgurl counts as no image; any other value is cast to String
			// below.
			if(cmsMap.get("imgurl")==null||"".equals(cmsMap.get("imgurl"))){
				// no image: widen the text column for the known screen sizes and hide the thumbnail
				img.setVisibility(View.GONE);
				// Example: at 1080x1920 the text column becomes 980 pixels here, against 745 when
				// the row has an image.
				if(widthPixels==480&heightPixels==800){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dong.getLayoutParams();
					lp.width = 420;
					dong.setLayoutParams(lp);
					img.setVisibility(View.GONE);
					// The placeholder replaces a recycled row's old bitmap even though the view
					// stays hidden.
					img.setImageResource(R.drawable.runskyimg_200150);
				}
				if(widthPixels==540&heightPixels==960){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dong.getLayoutParams();
					lp.width = 480;
					dong.setLayoutParams(lp);
					img.setVisibility(View.GONE);
					img.setImageResource(R.drawable.runskyimg_200150);
				}
				if(widthPixels==720&heightPixels==1280){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dong.getLayoutParams();
					lp.width = 650;
					dong.setLayoutParams(lp);
					img.setVisibility(View.GONE);
					img.setImageResource(R.drawable.runskyimg_200150);
				}
				if(widthPixels==1080&heightPixels==1920){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dong.getLayoutParams();
					lp.width = 980;
					dong.setLayoutParams(lp);
					img.setVisibility(View.GONE);
					img.setImageResource(R.drawable.runskyimg_200150);
				}
			}else{
				// The callback puts the bitmap on the view it is given. On a null return the
				// placeholder stands in for it until then, shown and laid out the same way.
				Bitmap bitmap = imgcache.loadBitmap(img, (String) cmsMap.get("imgurl"), new imgTwoCache.ImageCallBack() {
					
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
				    	imageView.setImageBitmap(bitmap);
					}
				});
				if (bitmap == null) {
			    	// The placeholder resource must be a bitmap drawable, or this cast throws
			    	// ClassCastException.
			    	bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.runskyimg_200150)).getBitmap();
			    }
			    	// Made visible in every case because a recycled view may have been hidden by
			    	// the no-image branch.
			    	img.setVisibility(View.VISIBLE);
			    	img.setImageBitmap(bitmap);
			    	// Only these four exact width and height pairs change the layout; on any other
			    	// screen the row keeps the layout's width. With an image the
			    	// text column is narrower, e.g. 440 instead of 650 pixels at 720x1280.
			    	if(widthPixels==480&heightPixels==800){
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dong.getLayoutParams();
						lp.width = 300;
						dong.setLayoutParams(lp);
						img.setVisibility(View.VISIBLE);
						img.setImageBitmap(bitmap);
					}
					if(widthPixels==540&heightPixels==960){
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dong.getLayoutParams();
						lp.width = 300;
						dong.setLayoutParams(lp);
						img.setVisibility(View.VISIBLE);
						img.setImageBitmap(bitmap);
					}
					if(widthPixels==720&heightPixels==1280){
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dong.getLayoutParams();
						lp.width = 440;
						dong.setLayoutParams(lp);
						img.setVisibility(View.VISIBLE);
						img.setImageBitmap(bitmap);
					}
					if(widthPixels==1080&heightPixels==1920){
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dong.getLayoutParams();
						lp.width = 745;
						dong.setLayoutParams(lp);
						img.setVisibility(View.VISIBLE);
						img.setImageBitmap(bitmap);
					}
			}
			// Title and summary are parsed as HTML; a value that is not a String throws
			// ClassCastException on the cast.
			if(cmsMap.get("title")!=null&&!"".equals(cmsMap.get("title"))){
				title.setText(Html.fromHtml((String) cmsMap.get("title")));
			}else{
				// Clearing the text keeps a recycled row from showing the previous row's title.
				viewCache.getTitle().setText("");
			}
			if(cmsMap.get("jianyao")!=null&&!"".equals(cmsMap.get("jianyao"))){
				jianyao.setText(Html.fromHtml((String) cmsMap.get("jianyao")));
				// Gray is set only when a summary is present; an empty one keeps whatever color
				// the view already has.
				jianyao.setTextColor(Color.GRAY);
			}else{
				viewCache.getJianyao().setText("");
			}
		}
		return convertView;
	}
	/**
	 * Decodes Base64 text with the default flags, then decodes the bytes as an image; null comes
	 * back when the bytes are not an image or when any exception is caught and printed, such as
	 * malformed Base64 or a null argument.
	 */
	public static Bitmap getBitmap(String imgBase64Str){
		byte[] bitmapArray;
		Bitmap bitmap = null;
		try {
			bitmapArray = Base64.decode(imgBase64Str, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
