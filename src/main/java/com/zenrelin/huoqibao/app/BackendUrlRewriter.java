package com.zenrelin.huoqibao.app;

import com.android.volley.toolbox.HurlStack;

/**
 * Points the fixed https://www.*.example hosts at the base URL given by the huoqibao.backend
 * setting, keeping path and query.
 */
final class BackendUrlRewriter implements HurlStack.UrlRewriter {
	private final String baseUrl;

	BackendUrlRewriter(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public String rewriteUrl(String originalUrl) {
		return originalUrl.replaceFirst("^https?://www\\.[^/]*\\.example", baseUrl);
	}
}
