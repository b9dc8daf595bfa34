/*
 * Wraps a ListView under a status TextView and sees every touch in dispatchTouchEvent before the
 * children do. A drag that starts with the list at its top, while no refresh is running, shows the
 * header. Lifting after a long enough drag calls the listener's onRefresh and keeps the header
 * showing its refreshing text. It stays that way until the owner calls notifyDidRefresh or
 * notifyDidLoad, and either one hides it again. Every event is still passed on to super, so the
 * list scrolls as usual.
 */
package com.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的列表：列表上方的提示头说明此刻下拉会做什么。列表在顶部时下拉超过设定距离再松开，
 * 调用监听器的 onRefresh()；较短的下拉或列表不在顶部时的拖动只让列表照常滚动。
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		public void onRefresh();
		public void onMore();
	}

	// 松开即刷新所需的下拉距离 (dp)
	private static final int PULL_DISTANCE = 60;

	private TextView mHeader;
	private ListView mListView;
	private OnPullDownListener mListener;
	private float mDownY;
	// 本次拖动开始时列表在顶部
	private boolean mPulling = false;
	/**
	 * Set when a refresh starts and cleared only by rest(). While it is set, a new drag doesn't
	 * arm and the header keeps its text.
	 */
	private boolean mRefreshing = false;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, 20, 0, 20);
		addView(mHeader, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mListView = new ListView(context);
		addView(mListView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The view starts with the header hidden and showing the idle text.
		rest();
	}

	public ListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public void notifyDidLoad() {
		rest();
	}

	public void notifyDidRefresh() {
		rest();
	}

	private void rest() {
		mRefreshing = false;
		mHeader.setText("下拉刷新");
		mHeader.setVisibility(GONE);
	}

	/**
	 * The list counts as at its top when the first adapter item is showing and either no child is
	 * laid out yet or the first child sits at or below the top padding.
	 */
	private boolean isListAtTop() {
		return mListView.getFirstVisiblePosition() == 0 && (mListView.getChildCount() == 0
				|| mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Computed before the switch from the previous gesture's mDownY. On ACTION_DOWN these
		// values go unused.
		float pulled = ev.getY() - mDownY;
		// The threshold is scaled to pixels by density. At density 1.5, 60 dp becomes 90 px, so a
		// 100 px drag counts as far and a 30 px drag doesn't.
		boolean far = pulled >= PULL_DISTANCE * getResources().getDisplayMetrics().density;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = !mRefreshing && isListAtTop();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling && pulled > 0) {
				mHeader.setVisibility(VISIBLE);
				mHeader.setText(far ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL never starts a refresh, even past the distance. It falls through to
			// the reset unless a refresh is already running.
			if (mPulling && far && ev.getAction() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				mHeader.setText("正在刷新...");
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mRefreshing) {
				rest();
			}
			mPulling = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
