package com.zenrelin.huoqibao.login;

import com.a.a.q;
import com.a.a.v;

final class LogoutErrorListener implements q.a_2 {

	/**
	 * Network failures on logout are ignored as well.
	 */
	@Override
	public void a(v error) {
		// 忽略错误结果
	}
}
