/*
 * Shows five guide images in a ViewPager, with a row of dots under them in which the dot for the
 * current page is selected. The start button is shown only on the last page. Tapping it, or
 * dragging on the last page in a drag that goes straight to idle, calls navigateNext. navigateNext
 * saves the version code and opens the main, register or login screen depending on login state and
 * a stored preference, then finishes the guide. The settled flag tells a drag at the last page
 * apart from a swipe that changes pages.
 */
package com.zenrelin.huoqibao.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.login.LoginActivity;
import com.zenrelin.huoqibao.main.MainActivity;
import com.zenrelin.huoqibao.register.RegisterUserActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * The adapter hands out prebuilt views. instantiateItem adds the view at a position and
     * returns that same view as its key, so isViewFromObject compares by identity.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List pageViews;

        public GuidePagerAdapter(List pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView((View) pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view to remove is looked up by position in the list and not taken from the
            // object passed in.
            container.removeView((View) pageViews.get(position));
        }
    }

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private ImageView startButton;

    private List pages;
    /**
     * This is false while the user is dragging, and true once the pager is settling or idle.
     */
    private boolean settled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        dotsLayout = (LinearLayout) findViewById(R.id.guide_dots);
        startButton = (ImageView)findViewById(R.id.guide_button);
        startButton.setOnClickListener(new GuideFinishClickListener(this));
        // initPages must run before the adapter is created, because pages stays null until it
        // does.
        initPages();

        GuidePagerAdapter adapter = new GuidePagerAdapter(pages);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }
    
    private void initPages() {
        pages = new ArrayList();
        
        // Five images give five pages and five dots, and the array order is the page order.
        int[] imgs={R.drawable.guide1,R.drawable.guide2,R.drawable.guide3,R.drawable.guide4,R.drawable.guide5};

        for (int i = 0; i < imgs.length; i++) {
            View view = createPageView(imgs[i]);
            pages.add(view);
        }
        // The dot count matches the page count, so dot i belongs to page i in onPageSelected.
        addDots(imgs.length);
    }
    
    private void addDots(int count) {
    	for(int i=0;i<count;i++){
    		View dot = createDotView();
        	dotsLayout.addView(dot);
    	}
        // The pager starts on page 0, so the first dot starts out selected.
        dotsLayout.getChildAt(0).setSelected(true);
    }
    
    /**
     * 创建圆点视图
     */
    private View createDotView() {
    	LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
    	View dot =inflater.inflate(R.layout.layout_dot, null);
    	return dot;
    }
    
    private View createPageView(int resid) {
    	LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.item_guide, null);

        ImageView img = (ImageView) view.findViewById(R.id.iguide_img);
        img.setImageResource(resid);
        return view;
    }
    
    /**
     * Shared by the start button listener and the drag at the last page. When not logged in, the
     * "unregister" flag in the "version" preferences defaults to true, so with no stored value the
     * user goes to registration.
     */
    final void navigateNext() {
    	AppStore.saveVersionCode();
    	Intent intent = new Intent();
    	if(AppStore.isLoggedIn()){
    		intent.setClass(this, MainActivity.class);
    	} else {
	    	SharedPreferences pref = getSharedPreferences("version", MODE_PRIVATE);
			boolean unregister = pref.getBoolean("unregister", true);
			if (unregister) { // 去注册界面
				 intent.setClass(this, RegisterUserActivity.class);
			} else { // 去登陆界面
				intent.setClass(this, LoginActivity.class);
			}
    	}
		startActivity(intent);
		// Finishing the guide takes it off the back stack, so pressing back on the next screen
		// does not return here.
		this.finish();
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// For example, with five dots, position 4 selects the last dot and makes the start button
		// visible, while positions 0 to 3 set it to GONE.
		for(int i=0;i<dotsLayout.getChildCount();i++){
			if(i==position){
				dotsLayout.getChildAt(i).setSelected(true);
				if(i == dotsLayout.getChildCount()-1){
					startButton.setVisibility(View.VISIBLE);
				} else {
					startButton.setVisibility(View.GONE);
				}
			} else {
				dotsLayout.getChildAt(i).setSelected(false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
        case ViewPager.SCROLL_STATE_IDLE:
            // 在最后一页继续滑动时进入下一个界面
            if ((viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1)
                    && !settled) {
                navigateNext();
            }
            // Setting this keeps later idle events that come without a new drag from navigating
            // again.
            settled = true;
            break;

        case ViewPager.SCROLL_STATE_DRAGGING:
            settled = false;
            break;

        case ViewPager.SCROLL_STATE_SETTLING:
            settled = true;
            break;
        }
	}
}
