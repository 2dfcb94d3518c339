/*
 * Runnable that ends the loading state of the transaction history screen when run.
 */
package com.zenrelin.huoqibao.transaction;

class TransactionHistoryRefresher implements Runnable {
	final TransactionHistoryActivity activity;

	TransactionHistoryRefresher(TransactionHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.stopLoading();
	}

}
