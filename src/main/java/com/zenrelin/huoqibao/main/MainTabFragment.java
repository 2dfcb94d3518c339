/*
 * Bottom-tab area of the home screen: a RadioGroup picks one of four child fragments, each created
 * on first selection and then kept, and showFragment hides the old one and shows or adds the new
 * one in main_fragment_container. Each switch also sets the host's shared top title, and only the
 * product tab shows MainActivity's back button. The host must be MainActivity with its layout
 * already set, since both the title view and the back button come from it.
 */
package com.zenrelin.huoqibao.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.product.ProductInfoFragment;
import com.zenrelin.huoqibao.main.fragments.CustomizationFragment;
import com.zenrelin.huoqibao.main.fragments.ManagerMoneyFragment;
import com.zenrelin.huoqibao.setting.SettingFragment;

public class MainTabFragment extends Fragment
        implements RadioGroup.OnCheckedChangeListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);

        // Looked up in the activity, not in this fragment's view, so the activity's content view
        // must already contain top_title_title_text.
        titleText = (TextView) getActivity().findViewById(R.id.top_title_title_text);


        tabGroup = (RadioGroup) view.findViewById(R.id.main_bottom_tab);
        // The listener is set before the product button is checked, so that check fires
        // onCheckedChanged and shows the product tab on first display.
        tabGroup.setOnCheckedChangeListener(this);

        RadioButton productList = (RadioButton) view.findViewById(R.id.main_produce_list_button);
        productList.setChecked(true);

        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Each case creates its fragment once, keeps it in a field and reuses it on later
        // selections; an unknown id changes nothing.
        switch (checkId) {
            case R.id.main_produce_list_button:

                if (productListFragment == null)
                    productListFragment = new ProductInfoFragment();

                showFragment(productListFragment);
                titleText.setText(R.string.htf_title_text);
                break;

            case R.id.main_manager_money_button:
                if (managerMoneyFragment == null)
                    managerMoneyFragment = new ManagerMoneyFragment();

                showFragment(managerMoneyFragment);
                titleText.setText(R.string.manager_money_text);
                break;

            case R.id.main_customizing_button:
                if (customizationFragment == null)
                    customizationFragment = new CustomizationFragment();

                showFragment(customizationFragment);
                titleText.setText(R.string.customization);
                break;

            case R.id.main_setting_button:
                if (settingFragment == null)
                    settingFragment = new SettingFragment();

                showFragment(settingFragment);
                titleText.setText(R.string.setting_text);
                break;

            default:
                break;
        }
    }

    private RadioGroup tabGroup;

    private ProductInfoFragment productListFragment;
    private CustomizationFragment customizationFragment;
    private SettingFragment settingFragment;
    private ManagerMoneyFragment managerMoneyFragment;

    private TextView titleText;

    /**
     * Child fragment now on screen; null only before the first showFragment call.
     */
    private Fragment currentFragment;

    private void showFragment(Fragment targetFragment) {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A fragment not yet added is added over the hidden current one, and one already added is
        // shown again, so hiding instead of removing keeps each tab's view and state alive across
        // switches.
        if (!targetFragment.isAdded()) {
            if (currentFragment == null)
                transaction = transaction.add(R.id.main_fragment_container, targetFragment);
            else {
                transaction = transaction.hide(currentFragment).add(R.id.main_fragment_container, targetFragment);
            }
        } else {
            if (currentFragment == null)
                transaction = transaction.add(R.id.main_fragment_container, targetFragment);
            else
                transaction = transaction.hide(currentFragment).show(targetFragment);
        }

        transaction.commit();

        currentFragment = targetFragment;

        // Only the product tab shows the host's back button, which opens the company switch
        // screen.
        if (currentFragment == productListFragment)
            ((MainActivity) getActivity()).setBackButtonVisible(true);
        else
            ((MainActivity) getActivity()).setBackButtonVisible(false);

    }
}
