/*
 * Touch events drive a small state machine for the head: DONE hides it with a negative top
 * padding, PULL and RELEASE follow the finger, and REFRESHING keeps it open until the caller calls
 * onRefreshComplete. Load-more is guarded by the loading flag, which stays set until
 * onLoadMoreComplete, so each onLoadMore needs that call before another can fire. Both features
 * start off; call setCanRefresh and setCanLoadMore to turn them on.
 */
package com.zalvidex.pay.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvidex.pay.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-to-refresh head (always row 0, so data rows start at position 1) and a
 * "load more" footer. Load-more fires when the list comes to rest on its last row or the footer is
 * tapped, only while load-more is on and no load is pending.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Head states; setState keeps the arrow, spinner, tip text and padding in line with the
     * current one.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    /** Finger travel per pixel of head shown. */
    private static final int RATIO = 3;

    private View head;
    private ImageView arrow;
    private ProgressBar headProgress;
    private TextView tips, lastUpdated;
    private ProgressBar footProgress;
    private TextView loadMore;
    private int headHeight;
    private int state = DONE;
    /** Y of the touch that started a pull, or -1 when no pull is under way. */
    private float startY = -1;
    private boolean canRefresh, canLoadMore, loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadListener;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        head = inflater.inflate(R.layout.refresh_head, this, false);
        arrow = (ImageView) head.findViewById(R.id.head_arrowImageView);
        headProgress = (ProgressBar) head.findViewById(R.id.head_progressBar);
        tips = (TextView) head.findViewById(R.id.head_tipsTextView);
        lastUpdated = (TextView) head.findViewById(R.id.head_lastUpdatedTextView);
        // Measured by hand before layout because headHeight is needed at once to hide the head
        // with padding -headHeight.
        head.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headHeight = head.getMeasuredHeight();
        // isSelectable false: taps on the head reach no item click listener.
        addHeaderView(head, null, false);

        View footer = inflater.inflate(R.layout.refresh_footer, this, false);
        footProgress = (ProgressBar) footer.findViewById(R.id.pull_to_refresh_progress);
        loadMore = (TextView) footer.findViewById(R.id.load_more);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(footer, null, false);

        // Starts in DONE, which hides the head, and with the footer hidden because canLoadMore is
        // false.
        setState(DONE);
        updateFooter();
        setOnScrollListener(this);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    /** Shows the footer and allows load-more when true; hides it when false. */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        updateFooter();
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }

    public void setOnLoadListener(OnLoadMoreListener l) {
        loadListener = l;
    }

    public void onRefreshComplete() {
        // Stamps the current time under the head, then returns to DONE, which collapses it.
        lastUpdated.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
                + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        setState(DONE);
    }

    public void onLoadMoreComplete() {
        loading = false;
        updateFooter();
    }

    /** Hides the footer and stops load-more until setCanLoadMore(true). */
    public void hideFooterView() {
        setCanLoadMore(false);
    }

    private void loadMore() {
        // A second call while loading, or before a listener is set, does nothing.
        if (canLoadMore && !loading && loadListener != null) {
            loading = true;
            updateFooter();
            loadListener.onLoadMore();
        }
    }

    private void updateFooter() {
        // The spinner shows only while a load runs; the text stays visible whenever load-more is
        // on and switches to the loading message.
        footProgress.setVisibility(canLoadMore && loading ? VISIBLE : GONE);
        loadMore.setVisibility(canLoadMore ? VISIBLE : GONE);
        loadMore.setText(loading ? R.string.p2refresh_doing_end_refresh : R.string.p2refresh_end_click_load_more);
    }

    private void setState(int newState) {
        state = newState;
        arrow.setVisibility(state == REFRESHING ? GONE : VISIBLE);
        arrow.setRotation(state == RELEASE ? 180 : 0);
        headProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        if (state == RELEASE) {
            tips.setText(R.string.p2refresh_release_refresh);
        } else if (state == REFRESHING) {
            tips.setText(R.string.p2refresh_doing_head_refresh);
        } else {
            tips.setText(R.string.p2refresh_pull_to_refresh);
        }
        // PULL and RELEASE leave the padding alone; onTouchEvent sets it from the finger.
        if (state == DONE) {
            head.setPadding(0, -headHeight, 0, 0);
        } else if (state == REFRESHING) {
            head.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, the head ignores touches. super still handles every event, so the list
        // scrolls as usual.
        if (canRefresh && state != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can only start when the list is at its top; otherwise -1 marks that
                    // no pull is under way.
                    startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Scrolling back to the top in the middle of a gesture starts a pull from
                    // where the finger is at that moment.
                    if (startY < 0 && getFirstVisiblePosition() == 0) {
                        startY = ev.getY();
                    }
                    // Example with headHeight 60: 90 px down gives 30, so PULL and padding -30
                    // (half shown); 240 px gives 80, so RELEASE and padding 20.
                    int pulled = startY < 0 ? 0 : (int) (ev.getY() - startY) / RATIO;
                    if (pulled > 0) {
                        setState(pulled >= headHeight ? RELEASE : PULL);
                        head.setPadding(0, pulled - headHeight, 0, 0);
                        // Keeps row 0, the head, at the top while it grows.
                        setSelection(0);
                    } else if (state != DONE) {
                        // Moving back up past the start collapses the head again.
                        setState(DONE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    // Only a release past full head height with a listener set starts a refresh; a
                    // shorter pull just snaps shut.
                    if (state == RELEASE && refreshListener != null) {
                        setState(REFRESHING);
                        refreshListener.onRefresh();
                    } else {
                        setState(DONE);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the head and footer, so this fires when the list comes to rest with
        // the footer row in view.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
