package com.zenrelin.huoqibao.app;

import com.android.volley.toolbox.HurlStack;

/**
 * When the system property huoqibao.backend holds a base URL, calls to the fixed
 * https://www.*.example hosts go there instead, keeping path and query. Unset, nothing changes.
 */
final class BackendUrlRewriter implements HurlStack.UrlRewriter {

	@Override
	public String rewriteUrl(String originalUrl) {
		String backend = System.getProperty("huoqibao.backend");
		return backend == null ? originalUrl : originalUrl.replaceFirst("^https?://www\\.[^/]*\\.example", backend);
	}
}
