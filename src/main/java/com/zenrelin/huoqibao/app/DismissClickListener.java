/*
 * Dialog button handler that closes the dialog and does nothing else; the update dialog uses it
 * for its negative button.
 */
package com.zenrelin.huoqibao.app;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
