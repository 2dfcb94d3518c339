/*
 * Handles the latest-version reply. With code 1 it reads data.version, data.inner_version and
 * data.url. When inner_version exceeds the installed version code, it marks a new version as
 * available, shows the update dialog and reports success. Any other code or a JSON error ends in
 * onError(null).
 */
package com.zenrelin.huoqibao.app;

import android.content.Context;

import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionCheckListener implements com.android.volley.Response.Listener {
    final Context context;
    final ResultCallback callback;

    VersionCheckListener(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        handleVersionResponse((JSONObject) response);
    }

    public void handleVersionResponse(JSONObject response) {
        try {
            int code = response.getInt("code");
            if (code == 1) {
                JSONObject data = response.getJSONObject("data");
                String versionName = data.getString("version");
                int versionCode = data.getInt("inner_version");

                // Example: with 12 installed, a server value of 13 shows the dialog, while a
                // server value of 12 does not.
                if (AppVersionChecker.getVersionCode() < versionCode) {
                    App.setNewVersionAvailable(true);

                    // A missing "url" throws after the new-version flag is set, so onError runs and
                    // no dialog appears.
                    String url = data.getString("url");
                    AppVersionChecker.showUpdateDialog(context, url, versionName, versionCode);
                    callback.onSuccess(null);
                }
                // Also reached when the installed version is current or newer; in that case
                // neither onSuccess nor onError is called.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onError(null);
    }
}
