/*
 * Wraps a vertical LinearLayout holding the header, the content inserted at index 1, then the
 * footer. dispatchTouchEvent takes moves at the top or bottom edge and resizes the header height
 * or the footer bottom margin by half the finger travel; release then turns those sizes into
 * refresh or load calls. refreshing and loading block new pulls until stopRefreshAndLoad clears
 * both and shrinks header and footer back. States are set to 0 below the threshold, 1 past it, and
 * 2 once the listener is called.
 */
package com.zenrelin.huoqibao.costomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with a pull-down refresh header and a pull-up load-more footer around the content
 * given to setView. Pulling either past 50dp and releasing starts refresh or load; clicking the
 * footer starts load too. stopRefreshAndLoad hides both again.
 */
public class XScrollView extends ScrollView {

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private LinearLayout layout;
	private RefreshHeader header;
	private LoadMoreFooter footer;
	private IXScrollViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private boolean pulling = false;
	private float lastY;
	private int threshold;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50dp in pixels; a pull beyond this starts refresh or load on release.
		threshold = (int) (50 * context.getResources().getDisplayMetrics().density);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		header = new RefreshHeader(context);
		footer = new LoadMoreFooter(context);
		// Collapsed at first because load-more stays off until setPullLoadEnable(true).
		footer.collapse();
		layout.addView(header);
		layout.addView(footer);
		addView(layout);
	}

	public void setView(View content) {
		// Index 1 puts the content between the header at 0 and the footer; a second call inserts
		// the new view above the earlier one.
		layout.addView(content, 1);
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			// Only the header height is reset; a refresh already running keeps refreshing true
			// until stopRefreshAndLoad.
			header.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			footer.expand();
			footer.setOnClickListener(new ScrollViewClickListener(this));
		} else {
			footer.collapse();
			footer.setOnClickListener(null);
		}
	}

	public void stopRefreshAndLoad() {
		refreshing = false;
		loading = false;
		header.setState(0);
		header.setVisibleHeight(0);
		footer.setState(0);
		footer.setBottomMargin(0);
	}

	void startLoadMore() {
		// Repeat calls are ignored while a load runs, so onLoadMore fires once until
		// stopRefreshAndLoad.
		if (loading) {
			return;
		}
		loading = true;
		footer.setState(2);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private boolean isAtBottom() {
		// True when the visible bottom reaches the layout's bottom, which includes the footer.
		return getScrollY() + getHeight() >= layout.getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Halving gives the pull resistance: a 100px finger move grows the header by 50px.
			float deltaY = (ev.getRawY() - lastY) / 2;
			lastY = ev.getRawY();
			// Only at scroll 0; once the header is open, upward moves shrink it too, since a
			// negative deltaY is added.
			if (pullRefreshEnable && !refreshing && getScrollY() == 0
					&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
				header.setVisibleHeight(header.getVisibleHeight() + (int) deltaY);
				header.setState(header.getVisibleHeight() > threshold ? 1 : 0);
				post(new ScrollToTopTask(this));
				pulling = true;
				// Consuming the move keeps ScrollView from scrolling it as well.
				return true;
			}
			if (pullLoadEnable && !loading && isAtBottom()
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				// Upward moves have negative deltaY, so subtracting grows the margin; max keeps it
				// at 0 or more.
				footer.setBottomMargin(Math.max(0, footer.getBottomMargin() - (int) deltaY));
				footer.setState(footer.getBottomMargin() > threshold ? 1 : 0);
				post(new ScrollToBottomTask(this));
				pulling = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Also runs on cancel, so a cancelled pull past the threshold still starts refresh or
			// load.
			release();
			if (pulling) {
				// The content saw no moves while pulling, so it must not take this as a click.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void release() {
		if (pullRefreshEnable && !refreshing && header.getVisibleHeight() > threshold) {
			refreshing = true;
			header.setState(2);
			// The header stays open at threshold height while refreshing, until
			// stopRefreshAndLoad.
			header.setVisibleHeight(threshold);
			if (listener != null) {
				listener.onRefresh();
			}
		} else if (!refreshing) {
			header.setState(0);
			header.setVisibleHeight(0);
		}
		// Read before the margin goes back to 0, which would lose it.
		boolean ready = pullLoadEnable && footer.getBottomMargin() > threshold;
		footer.setBottomMargin(0);
		if (ready) {
			startLoadMore();
		} else if (!loading) {
			footer.setState(0);
		}
	}
}
