/*
 * ListView with pull-to-refresh through a text header and automatic next-page loading through a
 * text footer. Touch handling grows the header while the first row is visible and calls
 * OnRefreshListener when the pull is released past the threshold; scroll handling calls
 * OnLoadListener when scrolling stops on the last row. isRefreshing and isLoading block new
 * requests until the caller reports back through onRefreshComplete or onLoadComplete, and
 * setResultSize decides from each page's size whether loading may continue.
 */
package com.renmelin.kxx.app.main.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部自动加载更多的ListView
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	/** 每页条数, 返回条数少于它时说明已加载全部 */
	private static final int PAGE_SIZE = 10;
	/** 下拉超过该距离(dp)松开时刷新 */
	private static final int REFRESH_DISTANCE = 60;

	private TextView header, footer;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private String noDataTips = "暂无数据";

	private boolean isRefreshing = false;
	private boolean isLoading = false;
	/** 已加载全部或无数据, 不再自动加载 */
	private boolean isLoadFull = false;
	private boolean loadEnable = true;

	private int firstVisibleItem;
	/**
	 * The Y position where the current pull began, or -1 when no pull is being tracked.
	 */
	private float startY = -1;
	private int headerHeight;

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		int padding = (int) (getResources().getDisplayMetrics().density * 12);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 0, 0, 0);
		header.setText("下拉刷新");
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, padding, 0, padding);
		footer.setText("正在加载…");
		// Header and footer are added as unselectable rows, so the list's counts include them; the
		// last-row check and setResultSize account for this.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setNoDataTips(String noDataTips) {
		this.noDataTips = noDataTips;
	}

	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
		if (!loadEnable) {
			footer.setText("已加载全部");
		}
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		setHeaderHeight(0);
		header.setText("下拉刷新");
	}

	public void onLoadComplete() {
		isLoading = false;
	}

	/**
	 * 根据本次返回的条数更新底部提示: 0为无数据, 不满一页为已加载全部
	 */
	public void setResultSize(int resultSize) {
		// With zero results, the list is fully loaded if it already holds rows besides the header
		// and footer; otherwise the no-data tip is shown.
		if (resultSize == 0) {
			isLoadFull = true;
			footer.setText(getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount()
					+ getFooterViewsCount() ? "已加载全部" : noDataTips);
		} else if (resultSize < PAGE_SIZE) {
			// For example, 7 results against a page size of 10 means the last page has arrived.
			isLoadFull = true;
			footer.setText("已加载全部");
		} else {
			isLoadFull = false;
			footer.setText("正在加载…");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一项时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && onLoadListener != null && loadEnable && !isLoadFull
				&& !isLoading && !isRefreshing && view.getLastVisiblePosition() == view.getCount() - 1) {
			// Set before calling onLoad so that the next idle event cannot request the same page
			// again before onLoadComplete.
			isLoading = true;
			footer.setText("正在加载…");
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onRefreshListener != null && !isRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only if it starts with the first row visible; otherwise -1
				// marks the gesture as ignored.
				startY = firstVisibleItem == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower in the list starts tracking once it scrolls up to the
				// first row.
				if (startY < 0 && firstVisibleItem == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// The header grows by half the finger distance, so a 200 px drag gives a 100
					// px header; upward drags are clamped to 0 in setHeaderHeight.
					setHeaderHeight((int) ((ev.getY() - startY) / 2));
					header.setText(headerHeight > dp(REFRESH_DISTANCE) ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing past the threshold holds the header at the threshold height and blocks
				// further pulls until onRefreshComplete.
				if (startY >= 0 && headerHeight > dp(REFRESH_DISTANCE)) {
					isRefreshing = true;
					setHeaderHeight(dp(REFRESH_DISTANCE));
					header.setText("正在刷新…");
					onRefreshListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				startY = -1;
				break;
			}
		}
		// The event is passed on in every case, so normal list scrolling still happens during a
		// pull.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		headerHeight = Math.max(0, height);
		header.setHeight(headerHeight);
	}

	/**
	 * Converts dp to pixels using the display density, truncating any fraction.
	 */
	private int dp(int value) {
		return (int) (getResources().getDisplayMetrics().density * value);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
