/*
 * A pull-up footer that shows either an arrow with a hint text or a progress indicator, picked by
 * an integer state: 0 for normal, 1 for ready to release, 2 for loading. setState swaps visibility
 * first and then sets the arrow rotation and hint text, based on both the old and the new state.
 * The owner drives the footer's bottom margin through setBottomMargin and getBottomMargin, and can
 * hide or restore the whole footer with collapse and expand.
 */
package com.zenrelin.huoqibao.costomview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;

public class LoadMoreFooter extends LinearLayout {  
    
    private View footerView;  
    private View progressBar;  
    private TextView hintText;  
    /**
     * Both animations share this angle: the up animation turns the arrow from 0 to 180 degrees and
     * the down animation turns it back from 180 to 0.
     */
    private final int rotationAngle = 180;// 箭头转动角度
    /**
     * Takes the values 0, 1 or 2. It starts at 0, so a first call to setState(0) returns at once
     * and changes nothing.
     */
    private int state = 0;// 箭头方向状态
    private ImageView arrowImage;
    
	/**
	 * Both animations use fillAfter, so the arrow keeps its final rotation after the animation
	 * ends, until clearAnimation resets it.
	 */
	private Animation arrowUpAnimation;
	private Animation arrowDownAnimation;
    
    public LoadMoreFooter(Context context) {  
        super(context);  
        initView(context);  
    }  
  
    /** 
     * 初始化布局 
     */  
    private void initView(Context context) {  
        // The layout is inflated with no parent, so its layout params are set explicitly below.
        // The later casts of getLayoutParams to LinearLayout.LayoutParams depend on these params.
        footerView = LayoutInflater.from(context).inflate(  
                R.layout.vw_footer, null);  
        footerView.setLayoutParams(new LinearLayout.LayoutParams(  
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));  
        addView(footerView); 
        
        progressBar = footerView.findViewById(R.id.footer_progressbar);
        hintText = (TextView) footerView.findViewById(R.id.footer_hint_text);
        arrowImage = (ImageView) footerView.findViewById(R.id.footer_arrow);
        
        // The arrow rotates about its own center (0.5 of its width and height) and each turn takes
        // 180 ms.
        arrowUpAnimation = new RotateAnimation(0, rotationAngle,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		arrowUpAnimation.setDuration(180);
		arrowUpAnimation.setFillAfter(true);

		arrowDownAnimation = new RotateAnimation(rotationAngle, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		arrowDownAnimation.setDuration(180);
		arrowDownAnimation.setFillAfter(true);  
    }  
  
    /**
     * Calling this with the current state returns without doing anything. Otherwise, visibility is
     * set for the new state first and the switch then uses the old state to pick the animation.
     * Any value other than 0, 1 or 2 shows the arrow and the text and is then stored.
     */
    public void setState(int state) {  
        if (state == this.state)
            return;  
        
        // 显示进度  
        if (state == 2) {  
            // Clearing the animation drops any rotation the arrow kept, so it shows upright the
            // next time it becomes visible.
            arrowImage.clearAnimation();  
            arrowImage.setVisibility(View.INVISIBLE);  
            progressBar.setVisibility(View.VISIBLE);  
            hintText.setVisibility(View.INVISIBLE); 
        }  
        // 显示箭头  
        else {  
            hintText.setVisibility(View.VISIBLE);  
            arrowImage.setVisibility(View.VISIBLE);  
            progressBar.setVisibility(View.INVISIBLE);  
        }  
  
        switch (state) {  
        case 0:// 正常状态  
            // Coming from 1 (ready to release), the arrow rotates from 180 back to 0.
            if (this.state == 1) {
            	arrowImage.startAnimation(arrowDownAnimation);
            }
                
            // Coming back from 2 (loading), this hides the arrow and the text that the branch
            // above made visible. With the progress indicator also hidden, only the text changes,
            // and it stays invisible.
            if (this.state == 2) {
                arrowImage.clearAnimation();  
                hintText.setVisibility(View.INVISIBLE); 
                arrowImage.setVisibility(View.INVISIBLE); 
            }
            hintText.setText(R.string.footer_hint_load_normal);  
            break;  
        case 1:// 释放状态  
            if (this.state != 1) {
                // Any rotation the arrow kept is cleared first, so the up animation starts from 0
                // degrees.
                arrowImage.clearAnimation();  
                arrowImage.startAnimation(arrowUpAnimation);  
                hintText.setText(R.string.footer_hint_load_ready);  
            }
            break;  
        }  
  
        // 当前footer状态  
        this.state = state;  
    }  
  
    /** 
     * 设置底部margin
     *  
     * @param bottomMargin 
     */  
    public void setBottomMargin(int bottomMargin) {  
        // A negative margin is ignored and the current margin stays as it is.
        if (bottomMargin < 0)
            return;  
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerView  
                .getLayoutParams();  
        params.bottomMargin = bottomMargin;  
        footerView.setLayoutParams(params);  

        // 如果bottomMargin=0，并且当前footer为正常状态的话，把箭头和文字隐藏
        if (bottomMargin == 0 && state == 0) {
            arrowImage.clearAnimation();  
            hintText.setVisibility(View.INVISIBLE); 
            arrowImage.setVisibility(View.INVISIBLE); 
        }
    }  
  
    /** 
     * 获得底部margin
     */  
    public int getBottomMargin() {  
        // This cast relies on the params set in initView.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerView  
                .getLayoutParams();  
        return params.bottomMargin;  
    }  
  
    /** 
     * 高度为0，则不显示 
     */  
    public void collapse() {  
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerView  
                .getLayoutParams();  
        // A height of 0 hides the footer's content while the footer keeps its place in the parent.
        params.height = 0;  
        footerView.setLayoutParams(params);  
    }  
  
    /** 
     * 正常显示
     */  
    public void expand() {  
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerView  
                .getLayoutParams();  
        // WRAP_CONTENT gives the footer back its natural height after collapse.
        params.height = LayoutParams.WRAP_CONTENT;  
        footerView.setLayoutParams(params);  
    }  
  
}
