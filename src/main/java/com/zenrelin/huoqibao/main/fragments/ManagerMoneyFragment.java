/*
 * Each of the three entries checks OrderManager's current company status: the rights entry opens
 * CompanyUsersActivity unless the status is -1, while review and transfer open
 * TransactionHistoryActivity or WithdrawActivity, both with JUMP_PRODUCT_ID 1, only when it is 1.
 * A blocked entry shows a short toast instead.
 */
package com.zenrelin.huoqibao.main.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.company.CompanyUsersActivity;
import com.zenrelin.huoqibao.transaction.TransactionHistoryActivity;
import com.zenrelin.huoqibao.transaction.WithdrawActivity;

/**
 * Money management menu. Each entry is gated on the current company's status before its screen
 * opens.
 */
public class ManagerMoneyFragment extends Fragment implements View.OnClickListener {

    /**
     * Clickable rows kept as fields so onClick can tell them apart by identity.
     */
    private View managerRightLayout;
    private View transferLayout;
    private View reviewLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_manager_money, container, false);

        managerRightLayout = rootView.findViewById(R.id.manager_right_layout);
        transferLayout = rootView.findViewById(R.id.manager_transfer_layout);
        reviewLayout = rootView.findViewById(R.id.manager_review_layout);

        managerRightLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
        reviewLayout.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // One Intent is made per click and filled in only by the branch that opens a screen.
        Intent intent = new Intent();
        if (v == managerRightLayout) {

            // Only -1 blocks this entry, so any other status, such as 0, opens the users screen,
            // while review and transfer still show the wait hint for 0.
            if (OrderManager.getInstance().getCurrentCompanyStatus() == -1)
                Toast.makeText(getActivity(), R.string.should_open_account, Toast.LENGTH_SHORT).show();
            else {
                intent.setClass(getActivity(), CompanyUsersActivity.class);
                startActivity(intent);
            }
        } else
        if (v == reviewLayout) {

            // Review and transfer need a status of exactly 1. Any other value, including -1 and 0,
            // shows the wait-for-check hint.
            if (OrderManager.getInstance().getCurrentCompanyStatus() !=  1)
                Toast.makeText(getActivity(), R.string.wait_check_account, Toast.LENGTH_SHORT).show();
            else {
                intent.setClass(getActivity(), TransactionHistoryActivity.class);
                intent.putExtra("JUMP_PRODUCT_ID", 1);
                startActivity(intent);
            }
        } else
        if (v == transferLayout) {
            // Same exact-1 rule as review, so a status of -1 shows the wait hint here, not the
            // open-account hint.
            if (OrderManager.getInstance().getCurrentCompanyStatus() !=  1)
                Toast.makeText(getActivity(), R.string.wait_check_account, Toast.LENGTH_SHORT).show();
            else {
                intent.setClass(getActivity(), WithdrawActivity.class);
                intent.putExtra("JUMP_PRODUCT_ID", 1);
                startActivity(intent);
            }
        } else {
            // In this file only the three rows above register this listener, so this fallback
            // toast is for any other view that is given it.
            Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
        }
    }
}
