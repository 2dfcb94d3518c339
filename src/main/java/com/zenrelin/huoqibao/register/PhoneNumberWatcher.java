package com.zenrelin.huoqibao.register;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;

import com.zenrelin.huoqibao.app.AppStore;

/**
 * Reformats the cellphone field through AppStore.formatPhone and shows the clear button only while
 * the field has text.
 */
class PhoneNumberWatcher implements TextWatcher {
    final RegisterUserActivity activity;

    PhoneNumberWatcher(RegisterUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // a hack to avoid repeated invocation caused by the format.
        activity.pending = !activity.pending;
        // The flag flips on every call, so the calls alternate: a user edit is reformatted, and
        // the echo from setText only updates the clear button.
        if (activity.pending) {
            String content = editable.toString();
            // Spaces are stripped first so formatting always starts from the bare input.
            String formatted = AppStore.formatPhone(content.replace(" ", ""));
            // setText triggers another round of callback, which toggles the flag back.
            activity.cellphoneInput.setText(formatted);
            // resetting the text input cursor to the end
            Editable newContent = activity.cellphoneInput.getText();
            Selection.setSelection(newContent, newContent.length());
        } else {
            // new round of callback means the formatting is done, so we update the state as we wish.
            if (activity.cellphoneInput.getText().length() == 0) {
                activity.cellphoneDeleteView.setVisibility(View.GONE);
            } else {
                activity.cellphoneDeleteView.setVisibility(View.VISIBLE);
            }
        }

    }
}
