/*
 * Binds each of the five channel buttons in the layout to starting its channel's activity. On a
 * fresh start it also opens TtActivity straight away. When the activity is recreated with saved
 * state, that extra start is skipped.
 */
package com.zenvifen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 启动页：五个频道按钮，各打开自己的频道；启动时先显示头条。
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainview);
		open(R.id.toutiao, TtActivity.class);
		open(R.id.guonei, GnActivity.class);
		open(R.id.guoji, GjActivity.class);
		open(R.id.dalian, DlActivity.class);
		open(R.id.yuanchuang, YcActivity.class);
		if (savedInstanceState == null) {
			startActivity(new Intent(this, TtActivity.class));
		}
	}

	private void open(int id, final Class<?> channel) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, channel));
			}
		});
	}
}
