/*
 * Static entry points for the user endpoints; each builds a request and adds it to the app's
 * shared Volley queue. resetPassword and editProfile post JSON bodies and route replies through
 * the Reset and Edit listener pairs into a ResultCallback. fetchUserInfo may first answer from the
 * profile cached in AppStore before querying the server, and uploadAvatar sends a multipart file
 * with the login cookie and client headers. parseUserInfo converts the data object of a profile
 * reply into a UserInfo.
 */
package com.zenrelin.huoqibao.user;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.AppVersionChecker;
import com.zenrelin.huoqibao.common.http.JsonRequest;
import com.zenrelin.huoqibao.common.http.MultipartRequest;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {

	/**
	 * Set by fetchUserInfo when it reads the cache: true only if the cached profile parses and has
	 * a non-empty nickname and avatar address.
	 */
	static boolean cachedProfileValid = false;

	public static void resetPassword(String cellphone, String password,
			String smsCode, ResultCallback callback) {
		RequestQueue taskQueue = App.getRequestQueue();
		Map params = new HashMap();
		params.put("cellphone", cellphone);
		params.put("password", password);
		params.put("sms_verification_code", smsCode);
		JSONObject body = new JSONObject(params);
		taskQueue.add(new JsonRequest(Request.Method.POST, "https://www.app-backend.example/user/reset", body, new ResetResponseListener(callback), new ResetErrorListener(callback)));
	}

	public static void editProfile(String cellphone, String nickName,
			String smsCode, String aboutMe, String interest,
			ResultCallback callback) {
		RequestQueue taskQueue = App.getRequestQueue();
		// Null and empty arguments are left out, so the body holds only the fields being changed.
		Map params = new HashMap();
		if ((cellphone != null) && (!cellphone.isEmpty())) {
			params.put("cellphone", cellphone);
		}
		if ((nickName != null) && (!nickName.isEmpty())) {
			params.put("nick_name", nickName);
		}
		if ((smsCode != null) && (!smsCode.isEmpty())) {
			params.put("sms_verification_code", smsCode);
		}
		if ((aboutMe != null) && (!aboutMe.isEmpty())) {
			params.put("profile_about_me", aboutMe);
		}
		if ((interest != null) && (!interest.isEmpty())) {
			params.put("profile_interest", interest);
		}
		JSONObject body = new JSONObject(params);
		taskQueue.add(new JsonRequest(Request.Method.POST, "https://www.app-backend.example/user/edit", body, new EditResponseListener(callback), new EditErrorListener(callback)));
	}


	/**
	 * Reads data.nick_name, profile_about_me, profile_interest, avatar_uri, rongcloud_user_id and
	 * the company_name of each companies entry. Any missing key or wrong type returns null instead
	 * of a partial object.
	 */
	static UserInfo parseUserInfo(JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("data");
			UserInfo info = new UserInfo();
			info.nickName = data.getString("nick_name");
			info.aboutMe = data.getString("profile_about_me");
			info.interest = data.getString("profile_interest");
			info.avatarUrl = data.getString("avatar_uri");
			info.rongcloudUserId = data.getString("rongcloud_user_id");
			JSONArray companies = data.getJSONArray("companies");
			info.companies = new ArrayList();
			for (int i = 0; i < companies.length(); ++i) {
				JSONObject company = companies.getJSONObject(i);
				info.companies.add(company.getString("company_name"));
			}
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public static void fetchUserInfo(String userId, ResultCallback callback,
			boolean fetchFromServer) {

		RequestQueue taskQueue = App.getRequestQueue();
		// deliver the cached profile first; the request below refreshes it
		if (!fetchFromServer) {
			// The cache key is the prefix plus the id, so a null id reads the key
			// UserInfoJsonnull.
			String stored = AppStore.getData("UserInfoJson" + userId);
			if (stored != null) {
				UserInfo obj = null;
				try {
					obj = parseUserInfo(new JSONObject(stored));
					if ((obj == null)
							|| (obj.nickName.isEmpty())
							|| (obj.avatarUrl == null)
							|| (obj.avatarUrl.isEmpty()))
						cachedProfileValid = false;
					else
						cachedProfileValid = true;
				} catch (JSONException e) {
				}
				// A null parse result is not delivered, but the server request below still runs.
				if (obj != null) {
					callback.onSuccess(obj);
				}
			}
		}

		// A null id sends no user_id parameter; id 42 gives .../user/profile?user_id=42.
		String query = userId == null ? "" : "?user_id=" + userId;
		String url = new StringBuilder()
				.append("https://www.app-backend.example/user/profile")
				.append(query).toString();
		// This request runs even after a cached answer, so the callback can hear from both
		// sources.
		taskQueue.add(new JsonRequest(Request.Method.GET, url, null, new ProfileResponseListener(userId, callback), new ProfileErrorListener(callback)));
	}

	public static void uploadAvatar(String filePath, Response.Listener callback) {
		RequestQueue taskQueue = App.getRequestQueue();
		MultipartRequest uploadTask = new MultipartRequest("https://www.app-backend.example/user/avatar", callback);
		String cookie = AppStore.getLoginData();
		// Without stored login data the upload is sent with no cookie parameter.
		if (cookie != null)
			uploadTask.addParam("cookie", cookie);
		uploadTask.addParam("X-Requested-With", "Android-Corporate-Finance");
		uploadTask.addParam("X-Client-Version", AppVersionChecker.getVersionName());
		uploadTask.getMultipartBody().addFilePart("file", new File(filePath));
		taskQueue.add(uploadTask);
	}
}
