/*
 * Home screen for a logged-in user: it shows either the tabbed MainTabFragment or
 * SwitchCompanyFragment in one container and toggles between them from the top back button or
 * system Back. The top title view is shared with MainTabFragment, which also writes to it and
 * calls setBackButtonVisible as tabs change. Without a login it sends the user to LoginActivity
 * instead.
 */
package com.zenrelin.huoqibao.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.desarrollodroide.libraryfragmenttransactionextended.FragmentTransactionExtended;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.AppVersionChecker;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.company.SwitchCompanyFragment;
import com.zenrelin.huoqibao.login.LoginActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fragment shown in main_container; while it is null, switchFragment adds instead of animating
     * a swap.
     */
    private Fragment currentFragment;

    /**
     * Time of the last Back press that showed the exit toast; starting at zero makes the first
     * press always show it.
     */
    private long lastBackPressTime = 0;

    private MainTabFragment mainFragment;
    private SwitchCompanyFragment companyFragment;

    /**
     * The first call plainly adds the fragment, and later calls hand the old and new fragments to
     * FragmentTransactionExtended to swap them with transition 0. The title is then set from which
     * fragment is shown, so returning to the main fragment shows htf_title_text whichever tab was
     * last picked.
     */
    private void switchFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment == null) {
            transaction.add(R.id.main_container, fragment);
            transaction.commit();
        } else {
            FragmentTransactionExtended trans = new FragmentTransactionExtended(MainActivity.this, transaction, currentFragment, fragment,
                    R.id.main_container);
            trans.addTransition(0);
            trans.commit();
        }
        currentFragment = fragment;
        boolean showMain = currentFragment == mainFragment;
        titleText.setText(showMain ? R.string.htf_title_text : R.string.switch_company_text);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login the activity starts LoginActivity and finishes without setting a layout,
        // so titleText and backButton stay null.
        if (!AppStore.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            AppStore.initDialogScale(this);

            setContentView(R.layout.activity_main);

            titleText = (TextView) findViewById(R.id.top_title_title_text);
            backButton = findViewById(R.id.top_title_back_button);
            backButton.setOnClickListener(this);

            if (mainFragment == null)
                mainFragment = new MainTabFragment();

            // titleText must be assigned before this call, because switchFragment writes the
            // title.
            switchFragment(mainFragment);

            loadCompanyData();

            AppVersionChecker.checkLatestVersion(this, new MainActivityCallback(this));
        }
    }

    private void loadCompanyData() {
        OrderManager.getInstance().loadCompanies();
    }


    @Override
    public void onBackPressed() {
        if (currentFragment == companyFragment) {
            if (mainFragment == null)
                mainFragment = new MainTabFragment();
            switchFragment(mainFragment);
        } else {
            // Exit needs two presses within 2000 ms: a press at t=10,000 toasts and is recorded, a
            // press at 11,500 finishes, but one at 12,500 would only toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000l) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // A current company id of -1 means there is no company, so the switch screen is not
            // opened.
            if (AppStore.getCurrentCompanyId() == -1) {
                Toast.makeText(this, "还没有公司", Toast.LENGTH_SHORT).show();
            } else if (currentFragment == companyFragment) {
                onBackPressed();
            } else {
                if (companyFragment == null)
                    companyFragment = new SwitchCompanyFragment();
                switchFragment(companyFragment);
            }
        }
    }

    /**
     * top title
     */
    private TextView titleText;
    /**
     * Top bar views from activity_main; MainTabFragment finds the same title view by its id.
     */
    private View backButton;

    public void setBackButtonVisible(boolean show) {
        if (show) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }
}
