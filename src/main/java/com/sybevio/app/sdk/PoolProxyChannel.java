/*
 * Connects the pool SDK's channel interface to the TSdkAPI channel SDK, forwarding lifecycle
 * events, login, payment, role reports, the exit dialog, logout, account switching, the review
 * link and link sharing to the TSdkAPI singleton. Results come back asynchronously through the one
 * TSdkCallback registered in onCreate. That callback turns result codes into calls on the
 * listeners inherited from PoolProxy. onCreate has to run first, since it starts TSdkAPI and
 * stores the Activity that key handling, the review link and sharing use later. Payments create an
 * order on the pool server first and open the channel payment only after that succeeds.
 */
package com.sybevio.app.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.permission.PermissionWrapper;
import com.talriria.sdk.oversea.core.share.model.ShareLinkBuilder;
import com.talriria.sdk.oversea.core.share.model.TRShareLinkContent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolProxyChannel extends PoolProxy {

	/**
	 * Created lazily; the second null check inside the lock stops two threads that both passed the
	 * first check from building two instances.
	 */
	private static PoolProxyChannel instance = null;
	/**
	 * Holds the last Activity given to onCreate or onResume, and stays null until one of them
	 * runs.
	 */
	private Activity mContext;
	/**
	 * Platform name passed to TSdkAPI.share for link shares; no code in this class ever changes
	 * it.
	 */
	private String mSharePlat = "Facebook";
	public static PoolProxyChannel getInstance() {
		if (instance == null) {
			synchronized (PoolProxyChannel.class) {
				if (instance == null) {
					instance = new PoolProxyChannel();
				}
			}
		}
		return instance;
	}

	PoolProxyChannel() {
		super();
	}


	@Override
	public void getChannelParams() {

	}

	@Override
	public void onStop(final Activity activity) {
		TSdkAPI.getInstance().onStop();//必接

	}

	@Override
	public void onResume(final Activity activity) {
		mContext = activity;
		TSdkAPI.getInstance().onResume();//必接

	}

	@Override
	public void onDestroy(final Activity activity) {
		TSdkAPI.getInstance().onDestory();//必接

	}

	@Override
	public void onCreate(final Activity activity) {
		mContext = activity;
		// Set as soon as onCreate runs, before the asynchronous init result (1001 or 1002)
		// arrives.
		PoolSdkHelper.hasInit = true;

		// Both storage permissions are handed to TSdkAPI before init is called; the two texts are
		// the explanation shown for each one.
		PermissionWrapper writeSDCardPermission = new PermissionWrapper(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				"保存一键登录的注册信息，方便用户快速进入游戏", "保存一键登录的注册信息，方便用户快速进入游戏", true);
		PermissionWrapper readSDCardPermission = new PermissionWrapper(Manifest.permission.READ_EXTERNAL_STORAGE,
				"保存一键登录的注册信息，方便用户快速进入游戏", "保存一键登录的注册信息，方便用户快速进入游戏", true);

		TSdkAPI.getInstance().addGameInitPermission(writeSDCardPermission,readSDCardPermission);

		// Captured so that the 1001 branch can log how many milliseconds init took.
		final long time = System.currentTimeMillis();
		PoolSdkLog.logError("init start:"+time);
		TSdkCallback tSdkCallback = new TSdkCallback() {
			/**
			 * 成功回调
			 * @param sdkResult
			 * 		code 对应TSdkCallback初始化的 code
			 * 		msg  对应TSdkCallback初始化的 msg
			 * 		data，登录成功，返回用户数据，json字符串
			 */
			@Override
			public void onResult(SDKResult sdkResult) {
				PoolSdkLog.logError("sdkResult:"+sdkResult.code);
				// Result codes group by thousands: 1xxx init and the exit dialog, 2xxx login and
				// logout, 5xxx payment. Codes not listed are ignored.
				switch (sdkResult.code){
					// The channel's init results are passed on to the game as pool codes 11
					// (success) and -11 (failure).
					case 1001:
						//sdk 初始化成功
						PoolSdkLog.logError("init end:"+(System.currentTimeMillis()-time));
						callBackListener.poolSdkCallBack(11,"success");
						break;
					case 1002:
						//sdk 初始化失败
						PoolSdkLog.logError("sdk init error:"+sdkResult.msg);
						callBackListener.poolSdkCallBack(-11,"sdk init fail");
						break;
					// A successful login goes through the server-side token check.
					case 2001:
						//第三方登陆成功
						loginCheck(sdkResult);
						break;
					case 2002:
						//第三方登陆失败
						if(null != loginListener){
							PoolSdkLog.logError("sdk login error:"+sdkResult.msg);
							loginListener.onLoginFailed("sdk login fail:"+sdkResult.msg);
						}
						break;
					case 2003:
						//第三方登陆取消
						if(null != loginListener){
							loginListener.onLoginFailed("login cancel");
						}
						break;
					// A switch (2004, no data) logs the account out; the new login follows as 2001.
					case 2004:
					case 2010:
						//本地退出登陆
						if(null != logoutListener){
							logoutListener.onLogoutSuccess();
						}
						break;
					// The channel's exit confirmation is passed on to the game as result 1 through
					// exitDialogListener.
					case 1003:
						//退出确认框
						if(exitDialogListener !=null){
							exitDialogListener.onDialogResult(1,"success");
						}
						break;
					// Payment success reaches the game only through callBackListener as code 1104,
					// not through payListenter.
					case 5001:
						//支付成功
						if(callBackListener != null){
							callBackListener.poolSdkCallBack(1104,"success");
						}
						break;
					// Failure (5002) and cancel (5003) are reported alike as 1204, so the game
					// cannot tell them apart.
					case 5002:
					case 5003:
						//支付取消/失败
						if(callBackListener != null){
							callBackListener.poolSdkCallBack(1204,"fail");
						}
						break;
					default:
						break;

				}
			}


		};
		//channel 为配置中的渠道号
		int pId = Integer.parseInt(PoolSdkConfig.getConfigByKey("pId"));
		String channel = PoolSdkConfig.getConfigByKey("channel");
		TSdkAPI.getInstance().init(activity, pId, channel, tSdkCallback);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void login(Activity activity, String custom) {
		// Kept in a field because loginCheck runs later, from the 2001 callback, and attaches this
		// string to the login info.
		loginCustomString = custom;
		TSdkAPI.getInstance().login(activity);//必接

	}

	private void loginCheck(SDKResult sdkResult) {
		try {
			// Expects a JSON object in sdkResult.data. optString returns an empty string for a
			// missing "uid" or "token", so a partial payload still goes to the check. Malformed
			// JSON only prints a stack trace, and no listener is called.
			JSONObject data = new JSONObject(sdkResult.data);
			String uId = data.optString("uid");
			String token = data.optString("token");
			PoolLoginInfo info = createLoginInfo();
			info.setToken(token);
			// Client time in milliseconds as a decimal string, for example "1700000000000".
			info.setTimestamp("" + System.currentTimeMillis());
			info.setOpenId(uId);
			info.setCustom(loginCustomString);
			info.setUserName("");
			// The checker receives loginListener, so the result of the check reaches the game from
			// there and not from this method.
			PoolLoginChecker checker = new PoolLoginChecker(info, loginListener);
			checker.startCheck();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void pay(final Activity activity, final PoolPayInfo poolPayInfo) {
		// The order is created for the current sdkUserId on the URL built by
		// createPayCreateOrderUrl; channel payment starts only in onCreateOrderSuccess.
		final PoolPayCreateOrder createOrder = new PoolPayCreateOrder(poolPayInfo,sdkUserId,createPayCreateOrderUrl());
		createOrder.createOrder(activity, new PoolPayOrderListener() {
			@Override
			public void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo) {
				// Chooses the channel product id from the created order and the requested product,
				// using the order amount and product name.
				String productId = createOrder.getProductIdByAmountAndProductName(poolOrderInfo,poolPayInfo);
				PayInfo pay = new PayInfo();
				// Config values are read again on every payment. A non-numeric pId, server id or
				// role level throws NumberFormatException inside this callback, and then pay is
				// never called.
				int pId = Integer.parseInt(PoolSdkConfig.getConfigByKey("pId"));
				String channel = PoolSdkConfig.getConfigByKey("channel");
				String currency = PoolSdkConfig.getConfigByKey("currency");
				pay.setPid(pId);
				pay.setSid(Integer.parseInt(poolOrderInfo.getServerID()));
				// The pool order's query id goes in the remark field, which ties the channel
				// payment to this order.
				pay.setRemark(poolOrderInfo.getQueryId());
				pay.setRoleName(poolPayInfo.getRoleName());
				pay.setProductId(productId);
				pay.setChannel_mark(channel);
				pay.setCurrency(currency);                   			// 货币
				pay.setCost(poolOrderInfo.getPostAmount());  			// 支付金额
				pay.setProductName(poolPayInfo.getProductName());   // 商品名称
				pay.setRoleId(poolOrderInfo.getRoleID());
				pay.setLevel(Integer.parseInt(poolPayInfo.getRoleLevel()));// 当前角色等级
				pay.setAreaName(poolPayInfo.getServerName());	// 当前用户的区服名称
				TSdkAPI.getInstance().pay(pay);
			}

			@Override
			public void onCreateOrderFailed(String error) {
				// Only a failure to create the order is reported here, with the caller's custom
				// string. Channel payment results come through the TSdkCallback as 1104 or 1204.
				if(payListenter!=null){
					payListenter.onPayFailed(poolPayInfo.getCustom(),error);
				}
			}
		});

	}

	/**
	 * Builds the channel role record. The role id is written to both remark and roleId. Server id
	 * and level must be numeric strings, or Integer.parseInt throws.
	 */
	private RoleData getSdkRoleData(PoolRoleInfo poolRoleInfo) {
		final RoleData roleData = new RoleData();
        //角色昵称
        roleData.setName(poolRoleInfo.getRoleName());// 当前角色名称
        roleData.setRemark(poolRoleInfo.getRoleID());// 游戏角色ID
        //角色所属区服名称
        roleData.setAreaName(poolRoleInfo.getServerName());// 当前用户的区服名称
        int roleServerId = Integer.parseInt(poolRoleInfo.getServerID());
        //角色所属区服Id
        roleData.setSid(roleServerId);//游戏分服id

        //角色 ID
		roleData.setRoleId(poolRoleInfo.getRoleID());// 游戏角色ID
        String channel = PoolSdkConfig.getConfigByKey("channel");
        roleData.setChannel_mark(channel);// 渠道标识
        roleData.setLevel(Integer.parseInt(poolRoleInfo.getRoleLevel()));//角色当前等级
		return roleData;
	}

	@Override
	public void submitRoleData(final Activity activity, PoolRoleInfo poolRoleInfo) {

		// Call type "1" reports entering the game and then shows the channel notice dialog; "2"
		// reports a level-up. Any other value, null included, sends nothing.
		String type = poolRoleInfo.getCallType();
		if("2".equals(type)){
			TSdkAPI.getInstance().upGradeRole(getSdkRoleData(poolRoleInfo));
		}else if("1".equals(type)){
			TSdkAPI.getInstance().enterGame(getSdkRoleData(poolRoleInfo));
			TSdkAPI.getInstance().showNoticeDialog(activity);
		}else{

		}

	}
	@Override
	public boolean hasExitDialog() {
		// Returning true tells the framework to use showExitDialog; the user's confirmation comes
		// back as callback code 1003.
		return true;
	}

	@Override
	public void showExitDialog(Activity activity) {
		//弹出退出对话框
		TSdkAPI.getInstance().exitGame(activity);
	}

	/**
	 * Passes the key to TSdkAPI with the stored Activity; the SDK's return value decides whether
	 * the event counts as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//退出对话框
		return TSdkAPI.getInstance().onKeyDown(mContext,keyCode, event);
	}

	/**
	 * Variant taking a map with an Integer under "key" and a KeyEvent under "event". Only the back
	 * key is forwarded, the SDK's answer is discarded, and it always returns an empty string.
	 * Values of other types throw ClassCastException.
	 */
	public String onKeyDown(Map<Object,Object> map){
		if(map != null && map.containsKey("key") && map.containsKey("event")){
			int keyCode = (Integer) map.get("key");
			KeyEvent event = (KeyEvent) map.get("event");
			if(keyCode == KeyEvent.KEYCODE_BACK){
				TSdkAPI.getInstance().onKeyDown(mContext, keyCode, event);
			}
		}
		return "";
	}


	@Override
	public boolean hasLogout() {
		return true;
	}

	/**
	 * Completion is reported through the TSdkCallback, where codes 2004 and 2010 reach
	 * logoutListener.
	 */
	@Override
	public void logout(Activity activity) {
		//退出
		TSdkAPI.getInstance().userLogout();//必接
	}


	@Override
	public boolean hasSwitchAccount() {
		return true;
	}

	@Override
	public void switchAccount(Activity activity) {
		// The switch first arrives as 2004, which logs the game out, and the new account then
		// arrives as a 2001 login that is checked like any other.
		TSdkAPI.getInstance().userSwitch(activity);//必接
	}

	@Override
	public boolean hasChannelCenter(Activity activity) {
		// No channel user center, so openChannelCenter is left empty.
		return false;
	}

	@Override
	public void openChannelCenter(Activity activity) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		TSdkAPI.getInstance().onActivityResult(requestCode, resultCode, data);//必接
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// Forwarded so that TSdkAPI receives the user's answers, including those for the storage
		// permissions registered in onCreate.
		TSdkAPI.getInstance().handleOnRequestPermissionsResult(requestCode, permissions,grantResults);
	}

	public boolean hasGoogleComment(){
		return true;
	}
	/**
	 * Opens the configured "commentUrl" with ACTION_VIEW. Nothing happens without a stored
	 * Activity or with an empty URL. Code 1106 is sent right after the activity is started, not
	 * after a review is written.
	 */
	public String showGoogleComment(Map<Object,Object> map){
		String commentUrl = PoolSdkConfig.getConfigByKey("commentUrl");
		if(mContext!=null && (!TextUtils.isEmpty(commentUrl))){
			Uri uri = Uri.parse(commentUrl);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			mContext.startActivity(intent);
			if(callBackListener!=null){
				callBackListener.poolSdkCallBack(1106,"success");
			}
		}
		return "";

	}
	public boolean hasFacebookCaptureShare(){
		return true;
	}
	public boolean hasFacebookLinkShare(){
		return true;
	}
	/**
	 * A "facebook_capture" request is ignored. A "facebook_link" request shares the configured
	 * "shareUrl" on mSharePlat. Either way the method returns an empty string and sends no
	 * callback.
	 */
	public String showShareView(Map<Object,Object> map){
		if (map != null && map.containsKey("facebook_capture")) {
			// 截图分享不做处理
		} else if (map != null && map.containsKey("facebook_link")) {
			String shareUrl = PoolSdkConfig.getConfigByKey("shareUrl");
			TRShareLinkContent content = new ShareLinkBuilder()
					.setLinkUri(Uri.parse(shareUrl))
					.build();
			TSdkAPI.getInstance().share(mContext, mSharePlat, content);
		}
		return "";
	}
}
