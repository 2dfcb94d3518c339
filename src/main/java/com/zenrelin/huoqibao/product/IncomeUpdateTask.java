/*
 * AccountChangeListener posts this with a one-second delay; it animates the last-day income view
 * to the return of the summary captured when the task was posted.
 */
package com.zenrelin.huoqibao.product;

import com.zenrelin.huoqibao.common.order.OrderSummary;

class IncomeUpdateTask implements Runnable {
    final AccountChangeListener owner;
    final OrderSummary account;

    IncomeUpdateTask(AccountChangeListener owner, OrderSummary account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public void run() {
        owner.fragment.lastDayIncomeView.animateTo(account.getLastDayReturnValue());
    }
}
