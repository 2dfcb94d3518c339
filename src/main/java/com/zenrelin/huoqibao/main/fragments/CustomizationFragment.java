/*
 * Customization tab with two entries: the Excel entry opens a tip dialog, and the phone entry
 * opens the dialer with the phone_400 number.
 */
package com.zenrelin.huoqibao.main.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;

public class CustomizationFragment extends Fragment implements View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_main_customization, container, false);

        view.findViewById(R.id.customization_cellphone).setOnClickListener(this);
        view.findViewById(R.id.customization_excel).setOnClickListener(this);

        return view;
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customization_excel:
                AppStore.showTipDialog(getActivity(), getString(R.string.customization_excel), new CustomizationClickListener(this));
                break;

            case R.id.customization_cellphone:
                try {
                    // ACTION_DIAL only puts the number into the dialer and needs no call
                    // permission; if no app can handle it, the exception is caught and a toast is
                    // shown instead.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getString(R.string.phone_400))));
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "调用系统电话失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
