// Stand-in for the zrc pull-to-refresh list (no registry serves it): a ListView; refresh() starts a refresh, and once startLoadMore() is on, reaching the end asks for more.
package zrc.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Keeps refresh and load-more state in flags and draws both marks itself over the list rather than
 * as rows. refresh() sets refreshing and shows the header text. A success or fail call clears the
 * flag, and the header text then vanishes a second later. Once startLoadMore() is on, a layout or
 * draw that shows the last row, while nothing else runs, calls the load-more listener, posted,
 * once per round; a round ends at setLoadMoreSuccess() or stopLoadMore().
 */
public class ZrcListView extends ListView {
    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ZrcListView parent, View view, int position, long id);
    }

    private SimpleHeader header;
    private SimpleFooter footer;
    private OnStartListener onRefreshStart, onLoadMoreStart;
    private boolean refreshing, loadMoreOn, loadingMore;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable clearHeader = new Runnable() {
        @Override
        public void run() {
            if (header != null && !refreshing) {
                header.text = null;
                invalidate();
            }
        }
    };

    public ZrcListView(Context context) {
        super(context);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadable(SimpleHeader header) {
        this.header = header;
    }

    public void setFootable(SimpleFooter footer) {
        this.footer = footer;
    }

    public void setOnRefreshStartListener(OnStartListener l) {
        onRefreshStart = l;
    }

    public void setOnLoadMoreStartListener(OnStartListener l) {
        onLoadMoreStart = l;
    }

    public void setOnItemClickListener(final OnItemClickListener l) {
        super.setOnItemClickListener(l == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                l.onItemClick(ZrcListView.this, view, position, id);
            }
        });
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener l) {
        super.setOnItemLongClickListener(l == null ? null : new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return l.onItemLongClick(ZrcListView.this, view, position, id);
            }
        });
    }

    /** What pulling the list down does. */
    public void refresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        showHeader("正在刷新...");
        if (onRefreshStart != null) {
            onRefreshStart.onStart();
        }
    }

    public void setRefreshSuccess() {
        setRefreshSuccess("加载成功");
    }

    public void setRefreshSuccess(String msg) {
        refreshing = false;
        showHeader(msg);
    }

    public void setRefreshFail() {
        setRefreshFail("加载失败");
    }

    public void setRefreshFail(String msg) {
        refreshing = false;
        showHeader(msg);
    }

    public void startLoadMore() {
        loadMoreOn = true;
        requestLayout();
    }

    public void stopLoadMore() {
        loadMoreOn = false;
        loadingMore = false;
        invalidate();
    }

    public void setLoadMoreSuccess() {
        loadingMore = false;
        invalidate();
    }

    private void showHeader(String text) {
        if (header != null) {
            header.text = text;
            removeCallbacks(clearHeader);
            if (!refreshing) {
                postDelayed(clearHeader, 1000);
            }
        }
        invalidate();
    }

    /**
     * loadingMore is set before the post, so repeated draws before the listener runs ask only
     * once.
     */
    private void checkLoadMore() {
        if (loadMoreOn && !loadingMore && !refreshing && onLoadMoreStart != null && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            loadingMore = true;
            post(new Runnable() {
                @Override
                public void run() {
                    onLoadMoreStart.onStart();
                }
            });
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        checkLoadMore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        checkLoadMore();
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        if (header != null && header.text != null) {
            float y = paint.getTextSize() * 1.5f;
            paint.setColor(header.textColor);
            canvas.drawText(header.text, getWidth() / 2, y, paint);
            if (refreshing) {
                paint.setColor(header.circleColor);
                canvas.drawCircle(getWidth() / 2 - paint.measureText(header.text), y - paint.getTextSize() / 3,
                        paint.getTextSize() / 3, paint);
            }
        }
        if (footer != null && loadingMore) {
            paint.setColor(footer.circleColor);
            canvas.drawCircle(getWidth() / 2, getHeight() - paint.getTextSize(), paint.getTextSize() / 3, paint);
        }
    }
}
