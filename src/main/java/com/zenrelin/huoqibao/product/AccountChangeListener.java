package com.zenrelin.huoqibao.product;

import android.os.Handler;
import android.view.View;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.common.order.OrderSummary;

/**
 * Refreshes the account card and header whenever the order manager reports a change.
 */
class AccountChangeListener implements OrderManager.OrderListener {
    final ProductInfoFragment fragment;

    AccountChangeListener(ProductInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        // Reuses onResume to refresh the title and open-account button.
        fragment.onResume();

        fragment.refreshLayout.refreshComplete();

        OrderSummary summary = OrderManager.getInstance().getCurrentSummary();
        if (summary != null) {
            // Values under 0.0001 count as zero. Both zero: an info message per quantity; other
            // quantities keep the previous text.
            if (summary.countValue < 0.0001 && summary.feeValue < 0.0001) {
                fragment.companyInfoView.setVisibility(View.VISIBLE);
                fragment.lastDayIncomeView.setVisibility(View.GONE);
                fragment.lastDayView.setText("");

                if (summary.item.quantity == 2) {
                    fragment.companyInfoView.setText(R.string.company_card_fail_text);
                } else if (summary.item.quantity == 1) {
                    fragment.companyInfoView.setText(R.string.company_card_no_asset_text);
                } else if (summary.item.quantity == 3) {
                    fragment.companyInfoView.setText("审核中,请等待");
                }
            } else if (summary.countValue > 0.0001 && summary.feeValue < 0.0001) {
                fragment.companyInfoView.setVisibility(View.VISIBLE);
                fragment.lastDayIncomeView.setVisibility(View.GONE);
                fragment.lastDayView.setText(null);

                // Count but no fee: shows the period from note to remark, each expected as
                // yyyy-MM-dd and shown as MM.dd; other shapes give an empty part. The text changes
                // only when both are present.
                if (summary.note != null && summary.remark != null) {
                    String[] temp = summary.note.split("-");
                    String start;
                    if (temp.length == 3) {
                        start = temp[1] + "." + temp[2];
                    } else {
                        start = "";
                    }

                    temp = summary.remark.split("-");
                    String end;
                    if (temp.length == 3) {
                        end = temp[1] + "." + temp[2];
                    } else {
                        end = "";
                    }

                    fragment.companyInfoView.setText(fragment.getString(R.string.has_asset_no_income_text, start, end));
                }

            } else {
                fragment.companyInfoView.setVisibility(View.GONE);
                fragment.lastDayIncomeView.setVisibility(View.VISIBLE);
                fragment.lastDayView.setText(summary.getStatus());

                // The count-up from 0.00 runs once per fragment instance; later changes set the
                // total directly.
                if (!fragment.incomeAnimated) {
                    fragment.lastDayIncomeView.setText("0.00");
                    // Handler() binds to the calling thread's Looper, so onChanged must run on a
                    // thread that has one; the animation starts after 1 s.
                    new Handler().postDelayed(new IncomeUpdateTask(this, summary), 1000);
                    fragment.incomeAnimated = true;
                } else {
                    fragment.lastDayIncomeView.setText(summary.getTotalText());
                }
            }

            // These three fields update whichever branch ran above.
            fragment.amountView.setText(summary.getCountText());
            fragment.companyNameView.setText(summary.getItemCode());
            fragment.totalIncomeView.setText(summary.getFeeText());
        }
    }
}
