/*
 * Adds a pull-down header and a load-more footer to a ListView. While the list is at its top,
 * onTouchEvent grows the header by a share of the finger's pull. On release it either starts a
 * refresh and holds the header at full height, or collapses the header. A release with the footer
 * in view, or a tap on the footer, starts a load-more. The owner must call stopRefresh and
 * stopLoadMore when the listener's work is done, because the flags set here block further requests
 * until then.
 */
package com.valletro.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 顶部下拉超过头部高度后松开刷新; 开启加载更多时, 底部"查看更多"点击或滑到底部后松开时加载
 */
public class XListView extends ListView {
	/* 下拉时手指移动与头部高度的比例 */
	private static final float OFFSET_RADIO = 1.8f;
	private float mLastY = -1;
	private LinearLayout mHeaderView;
	private TextView mHeaderHintTv;
	private TextView mHeaderTimeTv;
	private int mHeaderHeight;
	private TextView mFooterView;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mEnablePullLoad = false;
	private boolean mIsFooterReady = false;
	private IXListViewListener mListViewListener;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHintTv = new TextView(context);
		mHeaderHintTv.setText("下拉刷新");
		mHeaderTimeTv = new TextView(context);
		mHeaderView.addView(mHeaderHintTv);
		mHeaderView.addView(mHeaderTimeTv);
		// The header starts at zero height, so it takes no space until it is pulled.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setMinHeight(mHeaderHeight);
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后, 只加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// The footer is added here rather than at construction so that it is in place before
			// the adapter is set; the flag keeps a second setAdapter call from adding it twice.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTimeTv.setText("最后更新：" + time);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The flag is cleared before collapsing so that setHeaderHeight resets the hint to the
			// pull prompt.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		// Pushing back up gives negative heights, which are clamped to 0.
		lp.height = height < 0 ? 0 : height;
		mHeaderView.setLayoutParams(lp);
		// While refreshing, the hint is left alone so the loading text stays. Otherwise the hint
		// flips to the release prompt once the header is taller than mHeaderHeight.
		if (!mPullRefreshing)
			mHeaderHintTv.setText(lp.height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
	}

	private void startLoadMore() {
		// Ignores the request when loading is off or a load is already running, so taps and
		// releases cannot start a second load.
		if (!mEnablePullLoad || mPullLoading)
			return;
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListViewListener != null)
			mListViewListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the reference point when the first event seen is not a DOWN, so the first delta is
		// 0 rather than a jump measured from -1.
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visibleHeight = mHeaderView.getLayoutParams().height;
			if (getFirstVisiblePosition() == 0 && (visibleHeight > 0 || deltaY > 0) && !mPullRefreshing) {
				// Dividing by 1.8 makes the header trail the finger. With mHeaderHeight at 120 px
				// (60dp at density 2), a 270 px pull grows the header by 150 px, past the refresh
				// threshold.
				setHeaderHeight((int) (visibleHeight + deltaY / OFFSET_RADIO));
				setSelection(0);
				// setSelection(0) keeps the top row pinned, and returning true stops the list from
				// scrolling during the pull.
				return true;
			}
			break;
		default:
			// Covers UP, CANCEL and any other action: it ends the gesture and chooses between
			// refresh, collapse and load-more.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
				if (mHeaderView.getLayoutParams().height > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHintTv.setText("正在加载...");
					setHeaderHeight(mHeaderHeight);
					if (mListViewListener != null)
						mListViewListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
