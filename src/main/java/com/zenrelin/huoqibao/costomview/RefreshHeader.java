/*
 * A pull-down header whose inflated content starts at a height of 0. The owner shows it by setting
 * its height through setVisibleHeight, and bottom gravity keeps the content against the lower edge
 * while the header grows. setState uses the codes 0 for normal, 1 for release to refresh and 2 for
 * refreshing. It turns the arrow to -180 degrees and back, or replaces the arrow with a progress
 * indicator, and sets the matching hint text.
 */
package com.zenrelin.huoqibao.costomview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;

public class RefreshHeader extends LinearLayout {
	
	private LinearLayout headerView;// 刷新界面
	private ImageView arrowImage;// 头部箭头
	private ProgressBar progressBar;// 头部进度
	private TextView hintText;// 头部提示
	/**
	 * Takes the values 0, 1 or 2, and starts at 0.
	 */
	private int state = 0;// 箭头方向状态
	private final int rotationAngle = 180;// 箭头转动角度

	// 动画效果
	private boolean loadingFlag;
	/**
	 * Both animations use fillAfter, so the arrow keeps its turned position until clearAnimation
	 * is called.
	 */
	private Animation arrowUpAnimation;
	private Animation arrowDownAnimation;
	
	public RefreshHeader(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// 初始化头部和设置大小
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		// 头部view
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.vw_header, null);
		// The header is added with a height of 0, so it is hidden until setVisibleHeight gives it
		// a height.
		addView(headerView, lp);
		// Bottom gravity keeps the arrow and text against the lower edge of the header while its
		// height grows.
		setGravity(Gravity.BOTTOM);
		// findViewById on this layout searches its children, which here means the headerView that
		// was just added.
		arrowImage = (ImageView) findViewById(R.id.header_arrow);
		hintText = (TextView) findViewById(R.id.header_hint_text);
		progressBar = (ProgressBar) findViewById(R.id.header_progressbar);

		// The header arrow turns counter-clockwise, from 0 to -180 degrees.
		arrowUpAnimation = new RotateAnimation(0, -rotationAngle,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		arrowUpAnimation.setDuration(180);
		arrowUpAnimation.setFillAfter(true);

		arrowDownAnimation = new RotateAnimation(-rotationAngle, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		arrowDownAnimation.setDuration(180);
		arrowDownAnimation.setFillAfter(true);
	}

	public void setState(int state) {
		// loadingFlag is only ever assigned in this branch, so calling setState with the current
		// state runs the visibility and text updates again.
		if (state == this.state && loadingFlag) {
			loadingFlag = true;
			return;
		}

		// 正在刷新状态
		if (state == 2) {
			// In the refreshing state, the progress indicator replaces the arrow while the hint
			// text stays visible.
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		// 显示箭头
		else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		// 正常状态
		case 0:
			// 从松开刷新状态转变过来
			if (this.state == 1) {
				// Coming from 1, the arrow rotates from -180 back to 0.
				arrowImage.startAnimation(arrowDownAnimation);
			}
			// 从刷新的状态转变过来
			if (this.state == 2) {
				// Coming from 2, clearing the animation shows the arrow upright again.
				arrowImage.clearAnimation();
			}
			hintText.setText(R.string.header_hint_refresh_normal);
			break;

		// 松开刷新状态
		case 1:
			// Because repeated states are not filtered out above, this check keeps repeated
			// setState(1) calls during a drag from restarting the up animation.
			if (this.state != 1) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(arrowUpAnimation);
				hintText.setText(R.string.header_hint_refresh_ready);
			}
			break;

		// 刷新状态
		case 2:
			hintText.setText(R.string.header_hint_refresh_loading);
			break;
		}

		// 当前状态
		this.state = state;
	}

	/**
	 * 设置headerView的显示高度
	 * 
	 * @param visibleHeight
	 */
	public void setVisibleHeight(int visibleHeight) {
		// A negative height is clamped to 0; for example, -15 becomes 0, which hides the header.
		if (visibleHeight < 0)
			visibleHeight = 0;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		params.height = visibleHeight;
		headerView.setLayoutParams(params);
	}

	/** 获得headerView的显示高度 */
	public int getVisibleHeight() {
		// This returns the laid-out height, which may lag behind the last setVisibleHeight call
		// until the next layout pass.
		return headerView.getHeight();
	}

}
