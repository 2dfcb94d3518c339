/*
 * Turns a fetched invite link into a plain-text share. On success it builds an ACTION_SEND intent
 * with the link placed in a formatted message and opens the system chooser. If no activity can
 * handle it, a toast is shown. A null response does nothing, and any error shows a network-failure
 * toast.
 */
package com.zenrelin.huoqibao.register;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.common.http.ResultCallback;

class InviteShareCallback implements ResultCallback {
    final ReregisterCompanyActivity activity;
    InviteShareCallback(ReregisterCompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        // 获取邀请链接成功
        if (response != null) {
            // Any non-null object is accepted, and its toString() becomes the link.
            String inviteUrl = response.toString();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_register_company_text, inviteUrl));
            Intent shareChooser = Intent.createChooser(sendIntent, "选择进行分享的应用");
            if(shareChooser != null) {
                try {
                    activity.startActivity(shareChooser);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "Can't find share component to share", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onError(Object error) {
        Toast.makeText(activity, "请求失败,请检查网络.", Toast.LENGTH_SHORT).show();
    }
}
