/*
 * Dialog button handler that opens the given update URL with an ACTION_VIEW intent, so the system
 * picks the app that handles it, and then closes the dialog.
 */
package com.zenrelin.huoqibao.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final String url;
    final Context context;

    DownloadClickListener(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
        dialogInterface.dismiss();
    }
}
