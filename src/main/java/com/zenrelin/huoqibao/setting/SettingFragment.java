/*
 * Settings tab: inflates its layout, wires each row to one click handler, and routes each click to
 * logout, another screen, a version check or a share popup. The popup is built on the first share
 * tap and kept in fields for reuse. Its three buttons are separate listener classes that reach
 * back into popupWindow to dismiss it, which is why that field is package-private. The update
 * badge and version label are read from App and AppVersionChecker only while the view is being
 * created.
 */
package com.zenrelin.huoqibao.setting;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppVersionChecker;
import com.zenrelin.huoqibao.common.WebActivity;
import com.zenrelin.huoqibao.login.LoginActivity;
import com.zenrelin.huoqibao.login.LoginService;
import com.zenrelin.huoqibao.user.PersonalSettingActivity;
import com.zenrelin.huoqibao.user.UserInfoActivity;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private static String lockSuccessKey = "LOCK_SUCCESS";

    private View logoutButton;
    private View personalLayout;
    private View shareLayout;
    private View usLayout;
    private View helpLayout;
    private View personalInfoLayout;
    private View updateLayout;
    private TextView updateVersionText;
    private ImageView updateNewImage;

    private View sharePopupView;
    /**
     * Package-private so the share listeners can dismiss it; null until the first share tap, then
     * reused for every later one.
     */
    PopupWindow popupWindow;
    private View scrollView;
    private View contactUsLayout;
    private View usersLayout;
    private View companyNewsLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_setting, container, false);

        logoutButton = rootView.findViewById(R.id.setting_logout_button);
        scrollView = rootView.findViewById(R.id.setting_scollview);
        personalLayout = rootView.findViewById(R.id.setting_personal_layout);
        shareLayout = rootView.findViewById(R.id.setting_share_layout);

        usersLayout = rootView.findViewById(R.id.setting_users_layout);
        companyNewsLayout = rootView.findViewById(R.id.setting_company_news);

        contactUsLayout = rootView.findViewById(R.id.setting_contact_us_layout);
        usLayout = rootView.findViewById(R.id.setting_us_layout);
        helpLayout = rootView.findViewById(R.id.setting_help_layout);
        personalInfoLayout = rootView.findViewById(R.id.setting_personal_info_layout);
        updateLayout = rootView.findViewById(R.id.setting_update_layout);
        updateVersionText = (TextView) rootView.findViewById(R.id.setting_update_version_text);
        updateNewImage = (ImageView) rootView.findViewById(R.id.setting_update_new_image);
        // Read only here, so a flag set later by UpdateCallbackListener shows the badge only after
        // the view is created again.
        boolean newVersionAvailable = App.isNewVersionAvailable();
        updateNewImage.setVisibility(newVersionAvailable ? View.VISIBLE : View.GONE);

        helpLayout.setOnClickListener(this);
        usLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        usersLayout.setOnClickListener(this);
        companyNewsLayout.setOnClickListener(this);

        updateVersionText.setText(AppVersionChecker.getVersionName());

        return rootView;
    }

    /**
     * Views are matched by reference against those stored in onCreateView, and only one branch
     * runs per click.
     */
    @Override
    public void onClick(View v) {
        if (v == logoutButton) {
            // Logs out, opens the login screen and finishes the host activity, so pressing back
            // afterwards cannot return to these settings.
            LoginService.logout();

            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        } else if (v == usersLayout) {
            startActivity(new Intent(getActivity(), UsersActivity.class));
        } else if (v == companyNewsLayout) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            // The three web entries open the same WebActivity and differ only in the web_type
            // extra: 11 here, 5 for usLayout and 6 for helpLayout.
            intent.putExtra("web_type", 11);
            startActivity(intent);
        } else if (v == personalLayout) {
            startActivity(new Intent(getActivity(), PersonalSettingActivity.class));
        } else if (v == usLayout) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("web_type", 5);
            startActivity(intent);
        } else if (v == helpLayout) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("web_type", 6);
            startActivity(intent);
        } else if (v == personalInfoLayout) {
            startActivity(new Intent(getActivity(), UserInfoActivity.class));
        } else if (v == updateLayout) {
            // The result arrives later through UpdateCallbackListener, which only sets App's flag,
            // so the badge on this screen does not change until the view is rebuilt.
            AppVersionChecker.checkLatestVersion(
                    getActivity(),
                    new UpdateCallbackListener(this));
        } else if (v == contactUsLayout) {
            startActivity(new Intent(getActivity(), ContactUsActivity.class));
        } else if (v == shareLayout) {
            showSharePopup();
        }
    }

    private void showSharePopup() {
        // The popup content is inflated once, with no parent, and its three buttons are bound at
        // that time; later taps reuse the same view and listeners.
        if (sharePopupView == null) {
            sharePopupView = getActivity().getLayoutInflater().inflate(R.layout.popup_share, null);
            sharePopupView.findViewById(R.id.popup_share_wechat)
                    .setOnClickListener(new WechatShareClickListener(this));
            sharePopupView.findViewById(R.id.popup_share_friendcircle)
                    .setOnClickListener(new FriendCircleShareClickListener(this));
            sharePopupView.findViewById(R.id.popup_share_cancel)
                    .setOnClickListener(new CancelShareClickListener(this));
        }
        if (popupWindow == null) {
            // Full width, content height, and focusable through the last argument. It is created
            // once, after the content view exists, so it always wraps sharePopupView.
            popupWindow = new PopupWindow(sharePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // These settings are reapplied on every show. Disabling clipping lets the window extend
        // past the screen edges, and the color resource becomes its background.
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.alpha_bg)));
        // scrollView serves only as the anchor that supplies the window token; with Gravity.TOP
        // and zero offsets the popup sits at the top edge.
        popupWindow.showAtLocation(scrollView, Gravity.TOP, 0, 0);
    }
}
