/*
 * Fetches the notice list for a product and channel and parses the JSON array into a shared list.
 * It records the result in GlobalState's notice fields, which are set to 3 when at least one
 * notice arrives and to 1 otherwise, then dismisses the floating panel. showNoticeDialog opens
 * NoticeBoardDialog on a notice URL built from TSdkCore's product id and channel mark. getNotices
 * exposes the same list object that each new response clears and refills.
 */
package com.talriria.sdk.oversea.core.manager;

import android.os.Bundle;
import android.text.TextUtils;

import app.sdk.dialog.NoticeBoardDialog;
import app.state.GlobalState;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talriria.sdk.oversea.core.common.entity.NoticeData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeManager {
	private static NoticeManager instance = null;
	private ArrayList<NoticeData> notices = new ArrayList<>();

	private NoticeManager() {

	}

	public static NoticeManager getInstance() {
		synchronized (NoticeManager.class) {
			if (instance == null) {
				instance = new NoticeManager();
			}
			return instance;
		}
	}

	/**
	 * Clears the list first, so a failed or empty reply leaves no stale notices; an empty data
	 * string returns false without parsing.
	 */
	private boolean parseNotices(String dataStr) {
		LogUtils.d("NoticeDataList -->" + dataStr);
		notices.clear();
		if(!TextUtils.isEmpty(dataStr)){
			JsonParser parser = new JsonParser();
			// The data must be a JSON array; each element becomes one NoticeData, in reply order.
			JsonArray arr = parser.parse(dataStr).getAsJsonArray();
			Gson gson = new Gson();
			for (JsonElement jsonElement : arr) {
				NoticeData noticeData = gson.fromJson(jsonElement, NoticeData.class);
				notices.add(noticeData);
			}
		}
		return notices.size() > 0;
	}

	public void requestNotices(String productId, String channelMark) {

		HashMap<String, String> params = new HashMap<>();
		params.put("p_id", productId);
		params.put("channel_mark", channelMark);

		ApiClient.getInstance().postJsonEncoded(ApiUrl.API_NOTICE_LIST, params, new ApiCallback() {
			@Override
			public void onSuccess(int code, ResponseData responseData) {
				// parseNotices is only evaluated when ret is 1, so the list is cleared only on a
				// successful reply.
				if (responseData.getRet() == 1 && parseNotices(responseData.getData())) {
					// The chained assignment gives all four GlobalState fields the same value.
					GlobalState.noticeFlag = GlobalState.noticeMode = GlobalState.noticeType = GlobalState.intStateL = 3;
				} else {
					GlobalState.noticeFlag = GlobalState.noticeMode = GlobalState.noticeType = GlobalState.intStateL = 1;
				}
				FloatWindowManager.getInstance().dismissPanel();
			}

			@Override
			public void onFailure(Throwable error) {

			}
		});
	}

	/**
	 * Returns the live list, not a copy, so later requests change what callers hold.
	 */
	public ArrayList<NoticeData> getNotices() {
		return notices;
	}

	public void showNoticeDialog() {
		Bundle bundle = new Bundle();
		// With product id "p1" and channel mark "cm", this appends "p_id=p1&channel_mark=cm"
		// directly to ApiUrl.API_NOTICE.
		bundle.putString("url", ApiUrl.API_NOTICE + "p_id=" + TSdkCore.getInstance().productId + "&channel_mark=" + TSdkCore.getInstance().channelMark);
		new NoticeBoardDialog(TSdkCore.getInstance().activity, bundle).show();

	}
}
