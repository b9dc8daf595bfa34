/*
 * Looks up a bitmap for an image address in two places. It checks a process-wide map of soft
 * references first, then a file under external storage named after the URL-encoded address. Either
 * hit returns the bitmap at once, and a file hit is also put into the map. On a miss it returns
 * null and starts a thread that downloads and decodes the bytes, writes the file, fills the map,
 * and posts the bitmap to the callback on the main looper.
 */
package com.telveza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 列表缩略图的两级缓存：第一级在内存，第二级是下载过的图片文件。都没有时返回 null，
 * 在后台线程下载，存入两级缓存后在 UI 线程交给回调。
 */
public class imgTwoCache {

	/**
	 * The map is static, so every instance and every subclass shares it. Soft references let the
	 * runtime clear bitmaps under memory pressure, which is why the lookup also checks get() for
	 * null.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	public Bitmap loadBitmap(final ImageView imageView, final String imgurl, final ImageCallBack callBack) {
		synchronized (imageCache) {
			SoftReference<Bitmap> reference = imageCache.get(imgurl);
			if (reference != null && reference.get() != null) {
				return reference.get();
			}
		}
		final File file;
		try {
			// Encoding turns slashes, colons and similar characters into escapes, so each address
			// maps to one flat file name inside the img folder.
			file = new File(Environment.getExternalStorageDirectory(), "zenvifen/img/" + URLEncoder.encode(imgurl, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (file.exists()) {
			// A file that fails to decode falls through to a fresh download, which then overwrites
			// it.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				keep(imgurl, bitmap);
				return bitmap;
			}
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(imgurl).openStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						bytes.write(buffer, 0, n);
					}
					in.close();
					byte[] data = bytes.toByteArray();
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// Bytes that don't decode are neither written to disk nor passed on, so the
					// callback is never called for them.
					if (bitmap == null) {
						return;
					}
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					keep(imgurl, bitmap);
					// Posted to the main looper so that the callback can touch the ImageView.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.imageLoad(imageView, bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		return null;
	}

	private static void keep(String imgurl, Bitmap bitmap) {
		synchronized (imageCache) {
			imageCache.put(imgurl, new SoftReference<Bitmap>(bitmap));
		}
	}
}
