/*
 * Keeps ProductInfoFragment's company card in step with OrderManager. On each change notification
 * it reruns the fragment's onResume, closes the pull-to-refresh header and fills the card from the
 * current order summary. Assets and returns both near zero show a status message, and assets
 * without a return show the return period. Otherwise the last-day income is shown, animated once
 * per fragment through a delayed IncomeUpdateTask. The fragment calls onChanged directly right
 * after registering, so its views must already be bound by then.
 */
package com.zenrelin.huoqibao.product;

import android.os.Handler;
import android.view.View;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.common.order.OrderSummary;

class AccountChangeListener implements OrderManager.OrderListener {
    final ProductInfoFragment fragment;

    AccountChangeListener(ProductInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        // Reapplies the title and open-account button state for the current company before the
        // card is refilled.
        fragment.onResume();

        // Ends the refresh started by RefreshHandler's sync, so the header closes whether or not a
        // summary exists.
        fragment.refreshLayout.refreshComplete();

        OrderSummary summary = OrderManager.getInstance().getCurrentSummary();
        // The placeholder summary (no company) is taken as no summary.
        if (summary != null && summary.company != null) {
            // Values under 0.0001 count as zero. Both zero: an info message per company status;
            // other statuses keep the previous text.
            if (summary.totalAssetValue < 0.0001 && summary.totalReturnValue < 0.0001) {
                fragment.companyInfoView.setVisibility(View.VISIBLE);
                fragment.lastDayIncomeView.setVisibility(View.GONE);
                fragment.lastDayView.setText("");

                if (summary.company.companyStatus == 2) {
                    fragment.companyInfoView.setText(R.string.company_card_fail_text);
                } else if (summary.company.companyStatus == 1) {
                    fragment.companyInfoView.setText(R.string.company_card_no_asset_text);
                } else if (summary.company.companyStatus == 3) {
                    fragment.companyInfoView.setText("审核中,请等待");
                }
            } else if (summary.totalAssetValue > 0.0001 && summary.totalReturnValue < 0.0001) {
                fragment.companyInfoView.setVisibility(View.VISIBLE);
                fragment.lastDayIncomeView.setVisibility(View.GONE);
                fragment.lastDayView.setText(null);

                // Assets but no return: shows the period from returnSince to returnToAccount, each
                // expected as yyyy-MM-dd and shown as MM.dd; other shapes give an empty part. The
                // text changes only when both are present.
                if (summary.returnSince != null && summary.returnToAccount != null) {
                    String[] temp = summary.returnSince.split("-");
                    String start;
                    if (temp.length == 3) {
                        start = temp[1] + "." + temp[2];
                    } else {
                        start = "";
                    }

                    temp = summary.returnToAccount.split("-");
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
                fragment.lastDayView.setText(summary.getLastInfoDate());

                // The first display starts at 0.00, and a second later IncomeUpdateTask animates
                // to the value; once the flag is set, later changes write the text directly.
                if (!fragment.incomeAnimated) {
                    fragment.lastDayIncomeView.setText("0.00");
                    // The no-argument Handler binds to the calling thread's Looper, so onChanged
                    // has to be called on a thread that has one, such as the main thread.
                    new Handler().postDelayed(new IncomeUpdateTask(this, summary), 1000);
                    fragment.incomeAnimated = true;
                } else {
                    fragment.lastDayIncomeView.setText(summary.getLastDayReturnText());
                }
            }

            // These three run for every summary that has a company, whichever branch was taken.
            fragment.amountView.setText(summary.getTotalAssetText());
            fragment.companyNameView.setText(summary.getCompanyName());
            fragment.totalIncomeView.setText(summary.getTotalReturnText());
        }
    }
}
