/*
 * Parses a product detail response, stores the result in OrderManager and notifies the callback.
 * It then writes the raw JSON and the current time to AppStore, which ProductLoader reads on its
 * next non-forced load.
 */
package com.zenrelin.huoqibao.product;

import android.widget.Toast;

import com.android.volley.Response;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.common.order.OrderDetail;
import com.zenrelin.huoqibao.common.order.OrderManager;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情请求成功监听类
 */
final class ProductDetailSuccessListener implements Response.Listener {
	final ResultCallback listener;

	ProductDetailSuccessListener(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(Object response) {
		handleProductJson((JSONObject) response);
	}

	public void handleProductJson(JSONObject result) {
		try {
			// If parsing throws, nothing is stored: the OrderManager update and both cache writes
			// are skipped, a short toast is shown and the callback gets the message.
			OrderDetail detail = ProductLoader.parseProduct(result);
			OrderManager.getInstance().setProductDetail(detail);
			if (listener != null) {
				listener.onSuccess(detail);
			}
			// 设置缓存
			AppStore.setProductDetailJson(result.toString());
	        // AppStore.isTimeExpired checks this timestamp before ProductLoader skips the network.
	        AppStore.setTime("PRODUCT_DETAIL_UPDATE_TIME", new Date().getTime());
		} catch (JSONException e) {
			Toast.makeText(App.getAppContext(), "\u8bfb\u53d6\u4ea7\u54c1\u4fe1\u606f\u5931\u8d25", Toast.LENGTH_SHORT).show();
			if (listener != null) {
				listener.onError(e.getMessage());
			}
		}
	}
}
