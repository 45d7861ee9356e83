/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), written from the app's calls:
 * an XML layout around one content view (e.g. a RecyclerView). Dragging down with the content at its
 * top, released past 50 dp of pull, refreshes (onRefresh); with load-more enabled, the content
 * scrolled to its end, or dragged up there the same way, loads more (onLoadMore). A header or footer
 * line shows until finishRefresh()/finishLoadMore(). In a test: content.scrollBy(0, large) for load
 * more; a DOWN, MOVE(+300 px), UP sequence to dispatchTouchEvent for refresh.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps its first child and turns vertical drags into refresh or load-more requests. The
 * refreshing and loading flags block new drags until finishRefresh() or finishLoadMore() clears
 * them. Drag distance is halved, so a 300 px move counts as 150 px, which reaches the 50 dp
 * threshold at densities up to 3. The header and footer text lines appear and disappear at once,
 * with no animation.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final float pull = 50 * getResources().getDisplayMetrics().density;
    private View content;
    private TextView header, footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMore = true, refreshing, loading, dragging;
    private float downY;

    /**
     * Only the XML-inflation constructor exists in this stub, unlike the library, which also
     * offers a Context-only constructor.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        header = line(Gravity.TOP);
        footer = line(Gravity.BOTTOM);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (canLoadMore() && content.canScrollVertically(-1) && !content.canScrollVertically(1)) loadMore();
        });
    }

    private TextView line(int gravity) {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 30, 0, 30);
        t.setBackgroundColor(Color.WHITE);
        t.setVisibility(GONE);
        addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return t;
    }

    private boolean canLoadMore() {
        return loadMore && loadMoreListener != null && !refreshing && !loading;
    }

    private void startDrag(float dy) {
        if (refreshing || loading || dragging) return;
        dragging = dy > slop && refreshListener != null && !content.canScrollVertically(-1)
                || dy < -slop && canLoadMore() && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) startDrag(e.getY() - downY);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dy = (e.getY() - downY) / 2;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            startDrag(dy * 2);
            if (!dragging) return true;
            content.setTranslationY(dy);
            TextView t = dy > 0 ? header : footer;
            t.setVisibility(VISIBLE);
            t.setText(Math.abs(dy) < pull ? (dy > 0 ? "下拉刷新" : "上拉加载更多") : "释放立即" + (dy > 0 ? "刷新" : "加载"));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            content.setTranslationY(0);
            if (dragging && dy >= pull) refresh();
            else if (dragging && dy <= -pull) loadMore();
            else if (dragging) {
                header.setVisibility(GONE);
                footer.setVisibility(GONE);
            }
            dragging = false;
        }
        return true;
    }

    private void refresh() {
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        refreshListener.onRefresh(this);
    }

    private void loadMore() {
        loading = true;
        footer.setText("正在加载...");
        footer.setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }
}
