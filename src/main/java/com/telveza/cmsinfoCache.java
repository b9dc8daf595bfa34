/*
 * Keeps one root view and finds its cmsicon, cmsbiao and cmsnei children by id lazily, storing
 * each so later getter calls skip the tree search.
 */
package com.telveza;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvifen.R;

public class cmsinfoCache {

	private View baseView;

	private ImageView img;
	private TextView title;
	private TextView jianyao;
	private TextView time;

	public cmsinfoCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getImg() {
		// Null means not yet found; if the id is absent, findViewById returns null and every call
		// searches again.
		if (img == null) {
			img = (ImageView) baseView.findViewById(R.id.cmsicon);
		}
		return img;
	}

	public TextView getTitle() {
		if (title == null) {
			title = (TextView) baseView.findViewById(R.id.cmsbiao);
		}
		return title;
	}

	public TextView getJianyao() {
		if (jianyao == null) {
			jianyao = (TextView) baseView.findViewById(R.id.cmsnei);
		}
		return jianyao;
	}

}
