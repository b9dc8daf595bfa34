/*
 * Caches the gunimg image and guntitle text children of one root view, each found by id on its
 * first getter call and reused afterwards.
 */
package com.telveza;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvifen.R;

public class gunimgviewCache {

	private ImageView gunimg;
	private TextView guntitle;

	/**
	 * Set once by the constructor; both lookups search only this view's subtree.
	 */
	private View baseView;

	public gunimgviewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getGunimg() {
		if (gunimg == null) {
			gunimg = (ImageView) baseView.findViewById(R.id.gunimg);
		}
		return gunimg;
	}

	public TextView getGuntitle() {
		if (guntitle == null) {
			guntitle = (TextView) baseView.findViewById(R.id.guntitle);
		}
		return guntitle;
	}
}
