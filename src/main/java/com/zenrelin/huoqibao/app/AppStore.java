/*
 * Gathers app-wide helpers for local storage and a few backend calls. Login data, cached product
 * and company JSON, timestamps and holiday JSON live in the private SharedPreferences file "data";
 * the phone number and current company id live in "preferences"; the last saved version code lives
 * in "version". The request methods go through App's shared Volley queue and hand results to this
 * package's listener classes, which call back a ResultCallback. Holiday data flows from
 * loadHolidays into the "holiday_json" entry, and parseHolidays turns that entry into the holidays
 * map, which is built on the first isBookable call that finds it null.
 */
package com.zenrelin.huoqibao.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.common.http.JsonRequest;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.common.order.OrderDetail;
import com.zenrelin.huoqibao.common.order.OrderManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStore {

	//设置公元日期格式
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Both formats are static and shared by all callers: dateTimeFormat parses the cutoff strings
	 * in isBookable, and dateFormat builds the year-month-day holiday keys.
	 */
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Example: 12345.6 formats as 12,345.60, and with rateFormat 2.5 formats as 2.500.
	 */
	public static DecimalFormat moneyFormat = new DecimalFormat("#,##0.00");//保留两位小数点
	public static DecimalFormat rateFormat = new DecimalFormat("#,##0.000");	//保留三位小数点
	//线程不安全的哈希表,用于加速对节假日的查询
	public static HashMap holidays = null;

	/**
	 * 加载节假日信息
	 * @param listener 请求完成以后的回调函数
	 */
	public static void loadHolidays(ResultCallback listener) {
		// Failures go to EmptyErrorListener and are dropped, so the callback runs only when the
		// response code is 1.
		String url = "https://www.backend.example/utils/holidays";
		JsonRequest request = new JsonRequest(Request.Method.GET, url, null,
				new HolidayResponseListener(listener), new EmptyErrorListener());
		App.getRequestQueue().add(request);
	}

	public static void addUser(String phone, String name, int companyId, int role, ResultCallback listener) {
		RequestQueue queue = App.getRequestQueue();

		Map user = new HashMap();
		user.put("cellphone", phone);
		user.put("nick_name", name);
		user.put("role", role);

		Map params = new HashMap();
		params.put("users", user);
		// The body sent is {"users":[{cellphone, nick_name, role}]}, with the single user wrapped
		// in an array under "users".
		JSONObject json = new JSONObject(user);
		JSONArray array = new JSONArray();
		array.put(json);
		json = new JSONObject();
		// put only throws JSONException for a null key or a non-finite number, and neither can
		// occur here, so the catch only logs.
		try {
			json.put("users", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Success goes through CheckResponseListener, which also treats an empty success array as
		// an error; failures go to ByteErrorListener.
		String url = "https://www.backend.example/company/" + companyId + "/add_user";
		JsonRequest request = new JsonRequest(Request.Method.POST, url, json,
				new CheckResponseListener(listener), new ByteErrorListener(listener));
		queue.add(request);
	}


	/**
	 * Posts {cellphone, type}; on failure HolidayErrorListener reports the reason field found in
	 * the error body.
	 */
	public static void verifySms(String phone, String type, ResultCallback listener) {
		RequestQueue queue = App.getRequestQueue();

		Map<String, String> data = new HashMap<String, String>();
		data.put("cellphone", phone);
		data.put("type", type);
		JSONObject json = new JSONObject(data);

		String url = "https://www.backend.example/sms/verify";
		JsonRequest request = new JsonRequest(Request.Method.POST, url, json,
				new JsonResponseListener(listener), new HolidayErrorListener(listener));
		queue.add(request);
	}

	public static String getLoginData() {
		SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		String json = sp.getString("data", null);
		// A missing key and a stored empty string both read as null, so isLoggedIn treats both as
		// logged out.
		return (json == null || json.isEmpty()) ? null : json;
	}

	public static void setLoginData(String json) {
		SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		// commit writes synchronously and blocks until the write is done; the same holds for every
		// setter in this class.
		sp.edit().putString("data", json).commit();
	}

	/**
	 * 用户是否已经登陆
	 */
	public static boolean isLoggedIn() {
		String loginData = AppStore.getLoginData();
		return loginData != null ? true : false;
	}

	/**
	 * 获取当前登陆用户的手机号码
	 */
	public static String getCellphone() {
		SharedPreferences sp = App.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// Returns "" rather than null when nothing has been stored.
		return sp.getString("user_cellphone", "");
	}

	public static void setCellphone(String cellphone) {
		SharedPreferences sp = App.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
		sp.edit().putString("user_cellphone", cellphone).commit();
		// Both setCellphone and setCurrentCompanyId set OrderManager's loading flag after the
		// write, even when the value did not change.
		OrderManager.getInstance().setLoading(true);
	}

	public static int getCurrentCompanyId() {
		SharedPreferences sp = App.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// Returns -1 when no id has been stored.
		return sp.getInt("current_company_id", -1);
	}

	public static void setCurrentCompanyId(int id) {
		SharedPreferences sp = App.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
		sp.edit().putInt("current_company_id", id).commit();
		OrderManager.getInstance().setLoading(true);
	}

	/**
	 * 设置产品缓存数据
	 */
	public static void setProductDetailJson(String productJson) {
		// An empty string is ignored, so any earlier cache is kept; a null argument throws
		// NullPointerException.
		if (!productJson.isEmpty()) {
			SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
			sp.edit().putString("product_detail_json", productJson).commit();
		}
	}

	/**
	 * 读取产品缓存数据
	 */
	public static String getProductDetailJson() {
		SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		// Returns "" when nothing is cached; ProductLoader then gets a JSONException while parsing
		// and falls back to the network.
		return sp.getString("product_detail_json", "");
	}

	/**
	 * 获取公司资产信息原文
	 * @param id 公司编号
	 */
	public static String getCompanyAssetJson(int id) {
		SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		// Each company has its own key: id 7 reads "company_asset_json7".
		return sp.getString("company_asset_json" + id, "");
	}

	public static void setCompanyAssetJson(int id, String json) {
		if (!json.isEmpty()) {
			SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
			sp.edit().putString("company_asset_json" + id, json).commit();
		}
	}

	/**
	 * 如果dialogScale大于0则表明已经设置过，可以直接返回，无需再次设置；
	 * 否则，根据当前手机屏幕的宽高比设置dialogScale
	 */
	public static float dialogScale = -1;
	public static void initDialogScale(Activity context) {
		// The first successful call fixes the value for the rest of the process, so later screen
		// changes do not recompute it.
		if (dialogScale > 0)
			return;

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		//dialogScale = standard（9:16） / currentValue（当前屏幕宽高比）
		float standard = 9.0f/16;
		// Example: a 1080x1920 screen gives 0.5625 and a scale of 1.0, while a 1080x2160 screen
		// gives 0.5 and a scale of 1.125, so taller screens get a larger scale.
		float currentValue = (float)mDisplayMetrics.widthPixels / mDisplayMetrics.heightPixels;
		dialogScale = standard / currentValue;
	}

	/**
	 * 获取缓存的刷新用户信息
	 */
	public static String getRefreshUserJson() {
		SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		return sp.getString("refresh_user_json", "");
	}

	public static void setRefreshUserJson(String json) {
		SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		sp.edit().putString("refresh_user_json", json).commit();
	}

	/**
	 * 清除全部本地数据和偏好设置
	 */
	public static void clearAll() {
		// Clears only "data" and "preferences"; the "version" file is kept, so isFirstLaunch does
		// not report a first launch again after this.
		SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		sp = App.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	/**
	 * A null value deletes the key, and a null or empty name is ignored.
	 */
	public static void putData(String name, String value) {
		if (name == null || name.isEmpty()) return;
		SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		if (value == null)
			sp.edit().remove(name).commit();
		else
			sp.edit().putString(name, value).commit();
	}

	public static String getData(String name) {
		SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		// Returns null when the key is absent, unlike the getters above that default to "".
		return sp.getString(name, null);
	}

	/**
	 * 时间戳是否过期
	 * 同一天且距保存的时间戳(毫秒级)不超过6小时(6 * 3600 * 1000)视为没过期
	 * @param name 时间戳的键名
	 * @return true 过期  false 没过期
	 */
	public static boolean isTimeExpired(String name) {
		SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		long timestamp = sp.getLong(name, -1);
		boolean expired = true;
		if (timestamp != -1) {
			Date date = new Date(timestamp);
			Date now = new Date();
			// A missing key (-1) always counts as expired. getDay returns the day of the week, so
			// the dates are compared by weekday; together with the limit of 21,600,000 ms, a time
			// saved at 23:00 is expired at 01:00 because the weekday changed, while one saved at
			// 08:00 is still fresh at 13:59.
			if (now.getDay() == date.getDay() && (now.getTime() - timestamp) <= 6 * 3600 * 1000) {
				expired = false;
			}
		}
		return expired;
	}

	public static void setTime(String name, long timestamp) {
		if (name == null || name.isEmpty()) return;

		SharedPreferences sp = App.getAppContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		sp.edit().putLong(name, timestamp).commit();
	}

	/**
	 * 判断某天是否可以预约
	 * @param gc 要判断的日期
	 * @return true 可以预约
	 */
	public static boolean isBookable(Calendar gc) {
		// Before 15:00 the cutoff is parsed from normalDates.beforeCutoffDate, later from
		// afterCutoffDate, both as yyyy-MM-dd HH:mm:ss. It is then moved back one day. If parsing
		// fails, the cutoff stays at now.
		Calendar calendar = Calendar.getInstance();
		// Needs a product detail with normalDates already in OrderManager, because only
		// ParseException is caught here.
		OrderDetail orderDetail = OrderManager.getInstance().getProductDetail();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		try {
			long timeInMillis;
			if (currentHour < 15) {
				timeInMillis = dateTimeFormat.parse(orderDetail.normalDates.beforeCutoffDate).getTime();
			} else {
				timeInMillis = dateTimeFormat.parse(orderDetail.normalDates.afterCutoffDate).getTime();
			}
			calendar.setTimeInMillis(timeInMillis);
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		boolean isBookable = false;
		// Compares full timestamps: if afterCutoffDate parses to day D at 10:00, the cutoff
		// becomes D-1 at 10:00, and any gc at or after that moment is bookable unless its date is
		// a holiday.
		if (!gc.before(calendar)) {
			// The key uses only gc's date, so it matches parseHolidays' keys whatever time gc
			// carries.
			String key = dateFormat.format(gc.getTime());
			if (holidays == null) {
				holidays = parseHolidays();
			}
			if (!holidays.containsKey(key)) {
				isBookable = true;
			}
		}
		return isBookable;
	}

	/**
	 * 解析缓存中的节假日数据
	 */
	public static HashMap parseHolidays() {
		// Expects {"data": {year: [monthDay, ...]}} and joins year Y with an entry "MM-dd" into
		// "Y-MM-dd"; entries must be zero-padded to match dateFormat keys.
		HashMap hashMap = new HashMap();
		String json = AppStore.getData("holiday_json");
		if (json != null) {	//尚未缓存节假日数据时为null
			try {
				JSONObject root = new JSONObject(json);
				JSONObject holidays = root.getJSONObject("data");
				Iterator<String> iterator = holidays.keys();
				while (iterator.hasNext()) {
					String year = iterator.next();
					JSONArray array = holidays.getJSONArray(year);
					for (int i = 0; i < array.length(); i++) {
						String monthDay = array.getString(i);
						hashMap.put(year + "-" + monthDay, true);
					}
				}
			} catch (JSONException e) {
				// A malformed document keeps the keys added before the error, and with no cached
				// data the map is empty.
				e.printStackTrace();
			}
		}
		return hashMap;
	}
	

	/**
	 * A stored code of 0 or less counts as a first launch when the installed code is positive.
	 * Stored 0 with installed 12 gives true; after saveVersionCode stores 12 the result is false,
	 * and it stays false after later upgrades because the stored code is then positive.
	 */
	public static boolean isFirstLaunch() {
		Context context = App.getAppContext();
		int currentCode = AppStore.getVersionCode(context);

		SharedPreferences pref = context.getSharedPreferences("version", Context.MODE_PRIVATE);
		int lastCode = pref.getInt("versioncode", 0);

		boolean isFirst = false;
		if (lastCode <= 0 && lastCode < currentCode) {
			isFirst = true;
		}
		return isFirst;
	}
	/**
	 * 保存当前应用的版本号
	 */
	public static void saveVersionCode() {
		Context context = App.getAppContext();
		int currentCode = AppStore.getVersionCode(context);
		SharedPreferences pref = context.getSharedPreferences("version", Context.MODE_PRIVATE);
		pref.edit().putInt("versioncode", currentCode).commit();
	}
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// Any failure in the lookup leaves the result at 0.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {}
		return versionCode;
	}

	/**
	 * 将手机号码按照3-4-4格式分隔
	 */
	public static String formatPhone(String phone) {
		// Lengths 4 to 7 split as 3 plus the rest, so 1234567 becomes "123 4567"; lengths 8 to 11
		// split as 3-4-rest, so 12345678901 becomes "123 4567 8901"; any other length comes back
		// unchanged.
		int length = phone.length();
		if (length >= 4 && length <= 11) {
			if (length <= 7) {	//3-其余
				phone = phone.substring(0, 3) + " " + phone.substring(3);
			} else {			//3-4-其余
				phone = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
			}
		}
		return phone;
	}

	public static void showTipDialog(Activity activity, String message, View.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so the dialog closes only through the tip button, which dismisses it and
		// then runs listener.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		View layout = dialog.getLayoutInflater().inflate(R.layout.tip_layout, null);
		//设置提示内容
		TextView messageView = (TextView) layout.findViewById(R.id.tip_message);
		messageView.setText(message);
		//设置确认按钮事件
		layout.findViewById(R.id.tip_button).setOnClickListener(new DialogClickListener(dialog, listener));
		dialog.setView(layout); 
		dialog.show();
		
		// Runs after show so that the new width applies to the window as shown; the height already
		// in the window's attributes is kept.
		int height = dialog.getWindow().getAttributes().height;//获取高度
		int dialogWidth = activity.getResources().getDimensionPixelSize(R.dimen.tip_width);//获取预定义的宽度 
		dialog.getWindow().setLayout(dialogWidth, height);//重新设置窗口宽度
	}
	
	
}
