/*
 * Reads the installed app's version from the package manager once and caches it in static fields,
 * and asks the update server for the latest release. checkLatestVersion queues a GET whose JSON
 * reply goes to VersionCheckListener, which compares the server's inner version with
 * getVersionCode and, when it is newer, calls showUpdateDialog. Request failures go to
 * VersionCheckErrorListener.
 */
package com.zenrelin.huoqibao.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.android.volley.Request;
import com.zenrelin.huoqibao.common.http.JsonRequest;
import com.zenrelin.huoqibao.common.http.ResultCallback;

public class AppVersionChecker {

    /**
     * null and -1 mean "not loaded yet". If loading fails, the fields keep these values, so every
     * later getter call tries again.
     */
    private static String versionName = null;
    private static int versionCode = -1;

    public static String getVersionName() {
        if (versionName == null) {
            loadPackageInfo();
        }
        return versionName;
    }

    public static int getVersionCode() {
        if (versionCode == -1) {
            loadPackageInfo();
        }

        return versionCode;
    }

    private static void loadPackageInfo() {
        try {
            Context context = App.getAppContext();
            // Flags 0 ask for no extra package details; only versionCode and versionName are read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (Exception ignored) {
        }
    }

    public static void checkLatestVersion(final Context context, final ResultCallback callback) {
        App.getRequestQueue().add(
                new JsonRequest(Request.Method.GET, "https://www.update-server.example/utils/app/latest", null,
                        new VersionCheckListener(context, callback),
                        new VersionCheckErrorListener(callback)));
    }

    static void showUpdateDialog(final Context context, final String url, String versionName, int versionCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(versionName);
        builder.setTitle("版本更新啦");

        builder.setPositiveButton("下载", new DownloadClickListener(url, context));

        builder.setNegativeButton("稍后", new DismissClickListener());

        builder.create().show();
    }

}
