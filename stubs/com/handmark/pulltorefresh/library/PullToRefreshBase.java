// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library, not served here),
// written from the app's calls; it keeps the library's public names. A vertical layout around a
// list or grid (getRefreshableView). When the user pulls or scrolls past the end (PULL_FROM_END)
// or the start (PULL_FROM_START), it shows a progress indicator on that side and calls the
// refresh listener once; onRefreshComplete() hides the indicator and allows the next refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {
    /**
     * There is no BOTH or MANUAL_REFRESH_ONLY mode as in the library, so a refresh can start only
     * from the one side the mode names.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END
    }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final ProgressBar startIndicator;
    private final ProgressBar endIndicator;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private AbsListView.OnScrollListener onScrollListener;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The list is built from the same attributes (columns, spacing, padding), as the library
        // does; it gets its own id, stays visible (this layout's visibility governs both), and the
        // padding stays with the list only.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.generateViewId());
        refreshableView.setVisibility(VISIBLE);
        setPadding(0, 0, 0, 0);
        // Plain small spinners stand in for the library's header and footer loading layouts, which
        // show a label and an image that follow the pull.
        startIndicator = indicator(context);
        endIndicator = indicator(context);
        addView(startIndicator);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(endIndicator);
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Reaching the end by scrolling also starts a refresh here; the library starts one
                // only from a pull gesture and reports the last item through a separate listener.
                if (scrollState != SCROLL_STATE_IDLE && total > 0 && first + visible >= total && atEnd()) {
                    startRefresh(true);
                }
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    private static ProgressBar indicator(Context context) {
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        bar.setLayoutParams(lp);
        bar.setVisibility(GONE);
        return bar;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        startIndicator.setVisibility(GONE);
        endIndicator.setVisibility(GONE);
    }

    private boolean atEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    private boolean atStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A refresh starts as soon as the finger passes the touch slop at an edge; the
                // library waits for a pull past its header's height and then the release.
                if (dy < -touchSlop && atEnd()) {
                    startRefresh(true);
                } else if (dy > touchSlop && atStart()) {
                    startRefresh(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh(final boolean fromEnd) {
        if (refreshing || mode != (fromEnd ? Mode.PULL_FROM_END : Mode.PULL_FROM_START)
                || (onRefreshListener == null && onRefreshListener2 == null)) {
            return;
        }
        refreshing = true;
        (fromEnd ? endIndicator : startIndicator).setVisibility(VISIBLE);
        // Called after the current touch or layout pass, so the listener may change the adapter.
        post(new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(PullToRefreshBase.this);
                } else if (onRefreshListener2 != null) {
                    if (fromEnd) {
                        onRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                    } else {
                        onRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
                    }
                }
            }
        });
    }
}
