/*
 * Signs users in through three routes (a stored or typed account and password, a device-bound
 * one-key login, and a Google or Facebook login) and reports each outcome through LoginCallback.
 * Each route posts form parameters through ApiClient. On success it stores a LoginData in
 * AccountManager, may save the account and password, sets SDKConstants.LOGIN_TYPE, records a
 * tracking event and passes a uid/token string from buildTransData to the caller. Three per-route
 * busy flags and one shared start time guard against overlapping attempts; each flag is cleared
 * when its network callback runs.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.common.entity.RespondTransData;
import com.talriria.sdk.oversea.core.common.entity.User;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.DeviceIdStore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	/**
	 * Login-type codes passed to LoginCallback.onSuccess and to TrackManager: 1 account, 2
	 * Facebook, 3 Google, 4 one-key.
	 */
	public static int TYPE_ACCOUNT = 1;
	public static int TYPE_FACEBOOK = 2;
	public static int TYPE_GOOGLE = 3;
	public static int TYPE_ONE_KEY = 4;
	private static LoginManager instance = null;
	private Gson gson = new Gson();
	/**
	 * The millisecond time of the last login start; the 500 ms comparisons below work on it.
	 */
	private long lastClickTime = 0;
	/**
	 * Each busy flag is set before a request starts and cleared in that request's callbacks, so
	 * only one attempt per route runs at a time.
	 */
	private boolean accountLoginInProgress = false;
	private boolean thirdPartyLoginInProgress = false;
	private boolean oneKeyLoginInProgress = false;

	private LoginManager() {

	}

	public static LoginManager getInstance() {
		// The lock makes the null check and the creation one step, so concurrent callers share a
		// single instance.
		synchronized (LoginManager.class) {
			if (instance == null) {
				instance = new LoginManager();
			}
		}
		return instance;
	}

	/**
	 * Reads only "uid" and "token" from the response data; if the data is not valid JSON, the
	 * exception is printed and the string of an object with neither field set is returned.
	 */
	private String buildTransData(ResponseData responseData) {
		RespondTransData respondTransData = new RespondTransData();
		try {
			JSONObject json = new JSONObject(responseData.getData());
			respondTransData.setUid(json.optString("uid"));
			respondTransData.setToken(json.optString("token"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respondTransData.toString();
	}

	/**
	 * The lookup for thirdPartyType "Google" is an exact, case-sensitive match; any other value
	 * goes to loginFacebook once the channel result is in.
	 */
	public void loginThirdParty(Activity activity, String thirdPartyType, final LoginCallback callback) {
		// A second tap while busy shows a wait message and starts nothing; lastClickTime is shared
		// by all three routes, so any route's start moves the 500 ms window.
		if (thirdPartyLoginInProgress) {
			//与上次点击间隔小于500ms时重置登录状态
			if (System.currentTimeMillis() - lastClickTime < 500) {
				thirdPartyLoginInProgress = false;
				lastClickTime = 0;
			}
			ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_wait", TSdkCore.getInstance().activity));
			return;
		}
		thirdPartyLoginInProgress = true;
		lastClickTime = System.currentTimeMillis();
		TSdkCore.getInstance().loginWithChannel(activity, thirdPartyType, new TSdkCallback() {

			@Override
			public void onResult(SDKResult result) {
				// Cleared before the switch, so the flag is released for every result code,
				// including codes outside 2001 to 2003, which reach no callback.
				thirdPartyLoginInProgress = false;
				LogUtils.d("callback", "onSuccess ,date-->" + result);
				switch (result.code) {
					case 2001:
						try {
							JSONObject jsonObject = new JSONObject(result.data);
							String uid = jsonObject.optString("uid");
							String name = jsonObject.optString("name");
							String email = jsonObject.optString("email");
							// Both uid and name must be non-empty to continue; email may be empty
							// and is still sent.
							if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(name)) {
								// The channel name is lowercased and joined to the uid with a plus
								// sign, so "Facebook" and uid "123" give "facebook+123".
								SDKConstants.CHANNEL_UID = thirdPartyType.toLowerCase()+"+"+uid;
								SDKConstants.LOGIN_TYPE = "4";
								HashMap<String, String> params = new HashMap<>();
								params.put("uid", uid);
								params.put("name", name);
								params.put("email", email);
								if ("Google".equals(thirdPartyType)) {
									loginGoogle(params, email, callback);
								} else {
									loginFacebook(params, email, callback);
								}
							} else {
								callback.onFail(result.msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 2002:
						callback.onFail(result.msg);
						break;
					case 2003:
						callback.onFail(ResourcesUtils.getString("tling_sdk_login_cancel", activity));
						break;
				}
			}
		});
	}

	/**
	 * The device id from DeviceIdStore is the only identity sent, together with the language if
	 * one is set and ApiClient's common parameters.
	 */
	public void oneKeyLogin(Context context, final LoginCallback callback) {
		if (oneKeyLoginInProgress) {
			//与上次点击间隔小于500ms时重置登录状态
			if (System.currentTimeMillis() - lastClickTime < 500) {
				oneKeyLoginInProgress = false;
				lastClickTime = 0;
			}
			ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_wait", TSdkCore.getInstance().activity));
			return;
		}
		oneKeyLoginInProgress = true;
		lastClickTime = System.currentTimeMillis();
		DeviceIdStore dstore = new DeviceIdStore(context);
		String deviceId = dstore.getKeyId();
		LogUtils.d("keyId -->" + deviceId);
		HashMap<String, String> params = new HashMap<>();
		params.put("equipmentId", deviceId);
		if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
			params.put("lang", SDKConstants.SDK_LANGUAGE);
		}
		params = ApiClient.getInstance().addCommonParams(params);
		ApiClient.getInstance().postForm(ApiUrl.API_USER_ONE_KEY_LOGIN, params, new ApiCallback() {
			@Override
			public void onSuccess(int code, ResponseData responseData) {
				LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + responseData);
				oneKeyLoginInProgress = false;
				// The caller's callback is reached only while TSdkCore holds an sdkCallback;
				// otherwise the response is dropped after the busy flag is cleared.
				if (TSdkCore.getInstance().sdkCallback != null) {
					if (responseData.getRet() == 1) {
						SDKConstants.LOGIN_TYPE = "1";
						LoginData loginData = gson.fromJson(responseData.getData(), LoginData.class);
						AccountManager.getInstance().setLoginData(loginData);
						String transData = buildTransData(responseData);
						// The account is saved locally only when the server returns a password.
						if (!TextUtils.isEmpty(loginData.getPwd())) {
							HashMap<String, Object> trackParams = new HashMap<>();
							trackParams.put("account", loginData.getAccount());
							AccountManager.getInstance().saveAccount(loginData.getAccount(), loginData.getPwd());
						}
						HashMap<String, Object> trackParams = new HashMap<>();
						TrackManager.getInstance().trackLoginEvent(TYPE_ONE_KEY, trackParams);
						// An empty password reports the login as TYPE_ACCOUNT (1); a non-empty one
						// reports TYPE_ONE_KEY (4).
						callback.onSuccess(transData, TextUtils.isEmpty(loginData.getPwd()) ? TYPE_ACCOUNT : TYPE_ONE_KEY);
					} else {
						callback.onFail(responseData.getMsg());
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				oneKeyLoginInProgress = false;
				callback.onFail(error.getMessage());
			}
		});
	}


	/**
	 * Uses the account stored under "late_account" in shared preferences; when that key is empty,
	 * neither callback is called and nothing is sent.
	 */
	public void loginWithSavedAccount(LoginCallback callback) {
		String lastAccount = TSdkCore.getInstance().sharedPrefs.getString("late_account", "");
		if (!TextUtils.isEmpty(lastAccount)) {
			// The password comes from AccountManager's saved user, so this path works only for
			// accounts saved by an earlier successful login.
			User user = AccountManager.getInstance().findUser(lastAccount);
			if (user != null) {
				loginWithAccount(user.getAccount(), user.getPwd(), callback);
			} else {
				callback.onFail("account == null");
			}
		}
	}

	/**
	 * Sends "act" and "pwd" with the optional language; on ret 1 it saves the same account and
	 * password the caller typed and sets LOGIN_TYPE to "3".
	 */
	public void loginWithAccount(final String account, final String password, final LoginCallback callback) {
		if (accountLoginInProgress) {
			//与上次点击间隔小于500ms时重置登录状态
			if (System.currentTimeMillis() - lastClickTime < 500) {
				accountLoginInProgress = false;
				lastClickTime = 0;
			}
			ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_wait", TSdkCore.getInstance().activity));
			return;
		}
		accountLoginInProgress = true;
		lastClickTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<>();
		params.put("act", account);
		params.put("pwd", password);

		if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
			params.put("lang", SDKConstants.SDK_LANGUAGE);
		}
		params = ApiClient.getInstance().addCommonParams(params);
		ApiClient.getInstance().postForm(ApiUrl.API_USER_LOGIN, params, new ApiCallback() {
			@Override
			public void onSuccess(int code, ResponseData responseData) {
				accountLoginInProgress = false;
				LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + responseData);
				if (responseData.getRet() == 1) {
					SDKConstants.LOGIN_TYPE = "3";
					LoginData loginData = gson.fromJson(responseData.getData(), LoginData.class);
					AccountManager.getInstance().setLoginData(loginData);
					AccountManager.getInstance().saveAccount(account, password);
					String transData = buildTransData(responseData);
					// Here the caller is told before the login event is tracked; the one-key path
					// tracks first.
					callback.onSuccess(transData, TYPE_ACCOUNT);
					HashMap<String, Object> trackParams = new HashMap<>();
					TrackManager.getInstance().trackLoginEvent(TYPE_ACCOUNT, trackParams);
				} else {
					callback.onFail(responseData.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable error) {
				accountLoginInProgress = false;
				callback.onFail(error.getMessage());
			}
		});
	}

	/**
	 * Takes the params built in loginThirdParty (uid, name and email), adds the common parameters
	 * and posts them to the Facebook login endpoint. It builds LoginData from the reply with bind
	 * channel 1, bind status from "fb_status" and the email from the caller. The account is saved
	 * only when "pwds" is non-empty. This path does not touch the busy flags.
	 */
	public void loginFacebook(HashMap<String, String> params, final String email, final LoginCallback callback) {
		params = ApiClient.getInstance().addCommonParams(params);
		ApiClient.getInstance().postForm(ApiUrl.API_FACEBOOK_LOGIN, params, new ApiCallback() {
			@Override
			public void onSuccess(int code, ResponseData responseData) {
				if (responseData.getRet() == 1) {
					try {
						JSONObject json = new JSONObject(responseData.getData());
						String account = json.optString("account");
						String uid = json.optString("uid");
						String fb_status = json.optString("fb_status");
						String name = json.optString("name");
						String account_status = json.optString("account_status");
						String pwds = json.optString("pwds");
						LoginData loginData = new LoginData();
						loginData.setAccount(account);
						loginData.setUid(uid);
						loginData.setName(name);
						loginData.setBind_status(fb_status);
						loginData.setBind_channel(1);
						loginData.setEmail(email);
						loginData.setPwd(pwds);
						loginData.setAccount_status(account_status);
						AccountManager.getInstance().setLoginData(loginData);
						String transData = buildTransData(responseData);
						if (!TextUtils.isEmpty(pwds)) {
							AccountManager.getInstance().saveAccount(account, pwds);
						}
						callback.onSuccess(transData, TYPE_FACEBOOK);
						HashMap<String, Object> trackParams = new HashMap<>();
						TrackManager.getInstance().trackLoginEvent(TYPE_FACEBOOK, trackParams);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					callback.onFail(responseData.getMsg());
				}

			}

			@Override
			public void onFailure(Throwable error) {
				callback.onFail(error.getMessage());
			}
		});
	}

	/**
	 * Mirrors loginFacebook but posts to the Google endpoint, takes the bind status from
	 * "google_status" and sets bind channel 2.
	 */
	public void loginGoogle(HashMap<String, String> params, final String email, final LoginCallback callback) {
		params = ApiClient.getInstance().addCommonParams(params);
		ApiClient.getInstance().postForm(ApiUrl.API_GOOGLE_LOGIN, params, new ApiCallback() {
			@Override
			public void onSuccess(int code, ResponseData responseData) {
				if (responseData.getRet() == 1) {
					try {
						JSONObject json = new JSONObject(responseData.getData());
						String account = json.optString("account");
						String uid = json.optString("uid");
						String google_status = json.optString("google_status");
						String name = json.optString("name");
						String account_status = json.optString("account_status");
						String pwds = json.optString("pwds");
						LoginData loginData = new LoginData();
						loginData.setAccount(account);
						loginData.setUid(uid);
						loginData.setName(name);
						loginData.setBind_status(google_status);
						loginData.setBind_channel(2);
						loginData.setEmail(email);
						loginData.setPwd(pwds);
						loginData.setAccount_status(account_status);
						AccountManager.getInstance().setLoginData(loginData);
						String transData = buildTransData(responseData);
						if (!TextUtils.isEmpty(pwds)) {
							AccountManager.getInstance().saveAccount(account, pwds);
						}
						callback.onSuccess(transData, TYPE_GOOGLE);
						HashMap<String, Object> trackParams = new HashMap<>();
						TrackManager.getInstance().trackLoginEvent(TYPE_GOOGLE, trackParams);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					callback.onFail(responseData.getMsg());
				}

			}

			@Override
			public void onFailure(Throwable error) {
				callback.onFail(error.getMessage());
			}
		});
	}


	/**
	 * onSuccess receives the uid/token string from buildTransData and one of the TYPE_ codes;
	 * onFail receives a server message, a throwable's message, a resource string or a fixed text.
	 */
	public interface LoginCallback {
		void onSuccess(String data, int loginType);

		void onFail(String message);
	}
}
