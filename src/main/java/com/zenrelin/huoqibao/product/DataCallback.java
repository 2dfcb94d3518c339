/*
 * Receives the product detail requested in ProductInfoFragment.onCreateView and stores the
 * OrderDetail as the fragment's productData. It then fills the yield, per-10k return and
 * institution id views and redraws the chart for the selected tab.
 */
package com.zenrelin.huoqibao.product;

import android.graphics.Paint;
import android.text.Html;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.common.order.OrderDetail;

class DataCallback implements ResultCallback {
    final ProductInfoFragment fragment;

    DataCallback(ProductInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object data) {
        // Drops the result once the fragment is no longer attached, because getString here and
        // getResources in updateChart need an activity.
        if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()) {

            fragment.productData = (OrderDetail) data;
            fragment. annualYieldView.setText(fragment.productData.annualizedReturn + "");
            fragment. tenKReturnView.setText(AppStore.rateFormat.format(fragment.productData.returnPer10k));

            fragment.institutionProductIdView.getPaint().setFlags(fragment.institutionProductIdView.getPaint().getFlags() | Paint
                    .UNDERLINE_TEXT_FLAG); // 下划线

            fragment.institutionProductIdView.setText(App.getAppContext().getResources()
                    .getString(R.string.institution_product_id_text, fragment.productData.institutionProductId));

            // Example: annualizedReturn 3.5 gives 3.5 / 0.35 = 10.0, shown as "10.0"; the format
            // follows the default locale.
            String times = String.format("%.1f", (fragment.productData.annualizedReturn / 0.35f));
            fragment.annualYieldTimesView.setText(Html.fromHtml(fragment.getString(R.string.yield_times, times)));

            fragment.institutionProductIdView.getPaint().setFlags(fragment.institutionProductIdView.getPaint().getFlags() | Paint
                    .UNDERLINE_TEXT_FLAG); // 下划线

            fragment.updateChart(fragment.productData.history);
        }
    }

    @Override
    public void onError(Object data) {

    }
}
