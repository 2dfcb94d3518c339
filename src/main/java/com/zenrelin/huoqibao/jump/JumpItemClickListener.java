/*
 * Turns a tap on a product row into a launch of the transaction history screen or the withdraw
 * screen, chosen by the activity's jump type, and passes the tapped product's id along.
 */
package com.zenrelin.huoqibao.jump;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenrelin.huoqibao.common.order.CompanyProduct;
import com.zenrelin.huoqibao.transaction.TransactionHistoryActivity;
import com.zenrelin.huoqibao.transaction.WithdrawActivity;

class JumpItemClickListener implements AdapterView.OnItemClickListener {
	final JumpActivity jumpActivity;

	JumpItemClickListener(JumpActivity jumpActivity) {
		this.jumpActivity = jumpActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is used below as a direct index into productList, which holds because
		// JumpActivity builds its rows from that list in the same order.
		Intent intent = new Intent();
		if ("JUMP_REVIEW".equals(jumpActivity.jumpType)) {// 查询交易
			intent.setClass(jumpActivity, TransactionHistoryActivity.class);
		} else if ("JUMP_TRANSFER".equals(jumpActivity.jumpType)) {// 转账
			intent.setClass(jumpActivity, WithdrawActivity.class);
		} else {
			// Any other jump type, or none, ignores the tap.
			return;
		}

		// 发送至下一页的参数
		intent.putExtra("JUMP_PRODUCT_ID",
				((CompanyProduct) jumpActivity.productList.get(position)).productId);
		jumpActivity.startActivity(intent);
	}

}
