/*
 * Handles a successful asset reply for one company. It parses the products, stores them in
 * OrderManager under the company id, caches the raw JSON in AppStore, and then signals success
 * with no payload.
 */
package com.zenrelin.huoqibao.company;

import java.util.List;

import org.json.JSONObject;

import com.android.volley.Response;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.common.order.OrderManager;

final class AssetResponseListener implements Response.Listener {
    final int companyId;
    final ResultCallback callback;

    AssetResponseListener(int companyId, ResultCallback callback) {
        this.companyId = companyId;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        // Volley delivers an Object here, and the cast relies on the request being a JsonRequest
        // whose reply is a JSONObject.
        this.handleResponse((JSONObject)response);
    }

    public void handleResponse(JSONObject response) {
        List assets = CompanyApi.parseAssets(response);
        OrderManager.getInstance().putProducts(this.companyId, assets);
        // Caching the whole raw reply lets CompanyApi.loadCachedAssets rebuild the same list later
        // by parsing it again.
        AppStore.setCompanyAssetJson(companyId, response.toString());
        if (this.callback != null) {
            callback.onSuccess(null);
        }
    }
}
