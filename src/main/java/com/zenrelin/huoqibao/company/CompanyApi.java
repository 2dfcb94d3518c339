/*
 * Builds the company-related HTTP requests and queues them on the app's shared Volley queue, and
 * turns asset JSON into lists of CompanyProduct. Most request methods pair a JsonRequest with a
 * listener class from this package, which converts the reply into a ResultCallback onSuccess or
 * onError call. fetchUsers takes raw Volley listeners instead, and uploadFile takes only a
 * response listener. Asset replies pass through parseAssets, which also registers an OrderGroup
 * with OrderManager when company status is 2. The raw reply is cached so that loadCachedAssets can
 * run the same parse later without a request.
 */
package com.zenrelin.huoqibao.company;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.AppVersionChecker;
import com.zenrelin.huoqibao.common.http.JsonRequest;
import com.zenrelin.huoqibao.common.http.MultipartRequest;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.common.order.CompanyProduct;
import com.zenrelin.huoqibao.common.order.OrderGroup;
import com.zenrelin.huoqibao.common.order.OrderManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyApi {
	/**
	 * Public list of the six document key strings, in a fixed order: license, bank, then the front
	 * and back of the legal ID and of the admin ID.
	 */
	public static final String[] DOCUMENT_KEYS = {"license", "bank", "legal_ID_front", "legal_ID_back", "admin_ID_front", "admin_ID_back"};
	private static CompanyApi instance = null;

	/**
	 * GET with no body. The response is parsed and cached by AssetResponseListener.
	 */
	public static void fetchAssets(int companyId, int productId, String by, ResultCallback callback) {
        RequestQueue queue = App.getRequestQueue();
        StringBuffer url = new StringBuffer();
        url.append("https://www.service.example");
        url.append("/company/");
        url.append(companyId);
        url.append("/asset");
        // The query always opens with '?' and always ends with by, so the optional product_id part
        // ends in '&'. For example, companyId 7, productId 3 and by x give
        // /company/7/asset?product_id=3&by=x. A productId of 0 gives /company/7/asset?by=x.
        url.append("?");
        if (productId > 0) {
            url.append("product_id=");
            url.append(productId);
            url.append("&");
        }
        url.append("by=");
        url.append(by);

        Response.Listener listener = new AssetResponseListener(companyId, callback);
        Response.ErrorListener errorListener = new AssetErrorListener(callback);
        // Both listeners get the same callback, so the caller sees either outcome through one
        // object.
        JsonRequest req = new JsonRequest(Request.Method.GET, url.toString(), null, listener, errorListener);
        queue.add(req);
	}

	/**
	 * Unlike the methods that wrap a ResultCallback, this one takes Volley's own listeners, so
	 * they receive the raw reply and error directly.
	 */
	public static void fetchUsers(int companyId, Response.Listener success, Response.ErrorListener error) {
		RequestQueue queue = App.getRequestQueue();

		// The body puts the company id under the key name and is sent with the GET. The same id
		// also appears in the path.
		Map params = new HashMap();
		params.put("name", companyId);

        JSONObject data = new JSONObject(params);
        String url = "https://www.service.example/company/"+ companyId +"/users";
        JsonRequest req = new JsonRequest(Request.Method.GET, url, data, success, error);
        queue.add(req);
	}

	/**
	 * Sends one file as a multipart part named file. There is no error listener, so only the
	 * response path reaches the caller.
	 */
	public static void uploadFile(String filePath, Response.Listener responseListener) {
		RequestQueue queue = App.getRequestQueue();
		String url = "https://www.service.example/company/file";
		MultipartRequest req = new MultipartRequest(url, responseListener);
        // Stored login data is added under the name cookie only when present, so without a login
        // the upload goes out without it.
        String loginData = AppStore.getLoginData();
        if (loginData != null) {
            req.addParam("cookie", loginData);
        }
        // These two params identify the client and its version name on every upload.
        req.addParam("X-Requested-With", "Android-Corporate-Finance");
        req.addParam("X-Client-Version", AppVersionChecker.getVersionName());
        req.getMultipartBody().addFilePart("file", new File(filePath));
        queue.add(req);
	}

	/**
	 * Returns a list and never null. A JSONException stops parsing at that point and keeps the
	 * products read so far. A missing data or products key gives an empty list. With status 2, a
	 * missing error_msg or error_fields also gives an empty list, because that block runs before
	 * any product is read.
	 */
	static List parseAssets(JSONObject response) {
		List assets = new ArrayList();
		try {
            // Status 2 registers an OrderGroup for company_id. The message is error_msg, each error
            // field is flagged true in errorFields, and adminIsLegal comes from admin_is_legal.
            if (response.getJSONObject("data").getInt("company_status") == 2) {
                int companyId = response.getJSONObject("data").getInt("company_id");
                OrderGroup orderGroup = new OrderGroup();
                orderGroup.errorMessage = response.getJSONObject("data").getJSONObject("company_info").getString("error_msg");
                JSONArray errorFields = response.getJSONObject("data").getJSONObject("company_info").getJSONArray("error_fields");
                try {
                    // admin_is_legal is optional. If it is absent or not a boolean, it defaults to
                    // true.
                    orderGroup.adminIsLegal = response.getJSONObject("data").getJSONObject("company_info").getBoolean("admin_is_legal");
                } catch (Exception ex) {
                    orderGroup.adminIsLegal = true;
                }
                // Repeated field names set the same key again, so duplicates collapse into one
                // entry.
                for (int i = 0; i < errorFields.length(); i++) {
                    orderGroup.errorFields.put(errorFields.getString(i), true);
                }
                // The group is registered before the products are parsed, so it stays registered
                // even if a later product fails.
                OrderManager.getInstance().putGroupInfo(companyId, orderGroup);
            }
			JSONArray products = response.getJSONObject("data").getJSONArray("products");
			for (int i = 0; i < products.length(); i++) {
				JSONObject asset = products.getJSONObject(i);
                CompanyProduct product = new CompanyProduct();
                // The two null arguments leave those fill slots unset. extra is read here as a
                // string and again below as an object.
                product.fill(
                        asset.getInt("product_id"),
                        asset.getString("product_name"),
                        asset.getString("institution_product_id"),
                        asset.getInt("account_status"),
                        asset.getString("total_asset"),
                        asset.getString("total_return"),
                        asset.getString("last_day_return"),
                        asset.getString("annualized_return"),
                        asset.getString("return_per_10k"),
                        null,
                        null,
                        asset.getString("extra"),
                        asset.getString("last_info_date")
                );
                // These bank and quota fields are optional. The first one missing stops the block,
                // and the product is still added. For example, if extra lacks bankBranchName, the
                // account number and category are set, but the quotas, returnSince and
                // returnToAccount are not.
                try {
                    product.bankAccountNo = asset.getJSONObject("extra").getString("bankAccountNo");
                    product.bankCategory = asset.getJSONObject("extra").getString("bankCategory");
                    product.bankBranchName = asset.getJSONObject("extra").getString("bankBranchName");
                    product.quickWithdrawLeftQuota = asset.getJSONObject("extra").getDouble("quick_withdraw_left_quota");
                    product.normalWithdrawLeftQuota = asset.getJSONObject("extra").getDouble("normal_withdraw_left_quota");
					product.returnSince = asset.getString("return_since");
					product.returnToAccount = asset.getString("return_to_account");
                } catch (Exception ex) { }
                assets.add(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return assets;
	}

	/**
	 * Parses the reply cached by AssetResponseListener again, which also repeats the status-2
	 * OrderGroup registration. It returns null when the cached text is not valid JSON. Text that
	 * parses but lacks data gives an empty or partial list.
	 */
	public static List loadCachedAssets(int companyId) {
		List assets = null;
		try {
			JSONObject response = new JSONObject(AppStore.getCompanyAssetJson(companyId));
			assets = parseAssets(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return assets;
	}

	/**
	 * Sends a one-element cellphones array as a POST.
	 */
	public static void removeUser(int companyId, String cellphone, ResultCallback callback) {
		RequestQueue queue = App.getRequestQueue();
        JSONObject params = new JSONObject();
        JSONArray cellphones = new JSONArray();
        cellphones.put(cellphone);
        try {
            // A JSONException here is only logged, and the request is still sent.
            params.put("cellphones", cellphones);
        } catch (JSONException e) {
             e.printStackTrace();
        }
        String url = "https://www.service.example/company/"+ companyId +"/remove_users";
        // RemoveUsersResponseListener treats code 1 as success. The error listener passes the
        // server's body text when there is one.
        JsonRequest req = new JsonRequest(Request.Method.POST, url, params, new RemoveUsersResponseListener(callback), new RemoveUsersErrorListener(callback));
        queue.add(req);
	}

	/**
	 * A GET with no body. On success, the link arrives as the url string through
	 * AssistLinkResponseListener.
	 */
	public static void fetchAssistLink(ResultCallback callback) {
		RequestQueue queue = App.getRequestQueue();

        String url = "https://www.service.example/company/assist_link";
        JsonRequest req = new JsonRequest(Request.Method.GET, url, null, new AssistLinkResponseListener(callback), new AssistLinkErrorListener(callback));
        queue.add(req);
	}

	/**
	 * Both ids are sent as strings in the POST body. A code other than 1 returns the server's
	 * reason text through OpenAccountResponseListener.
	 */
	public static void openAccount(String productId, String companyId, ResultCallback callback) {
		RequestQueue queue = App.getRequestQueue();
        JSONObject params = new JSONObject();
        try {
            params.put("product_id", productId);
            params.put("company_id", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://www.service.example/company/open_account";
        JsonRequest req = new JsonRequest(Request.Method.POST, url, params, new OpenAccountResponseListener(callback), new OpenAccountErrorListener(callback));
        queue.add(req);
	}

}
