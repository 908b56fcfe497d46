package app.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.contract.EmailActions;
import app.contract.EmailCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talriria.sdk.oversea.core.common.entity.EmailContent;
import com.talriria.sdk.oversea.core.common.entity.EmailData;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.manager.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client for the in-app message list, message detail and message delete. Every request sends the
 * uid of the current login, so a session must exist.
 */
public class EmailClient implements EmailActions {

    private EmailCallback callback;

    public EmailClient(Context activity, EmailCallback callback){
        this.callback = callback;
    }

    /**
     * 加载站内信
     */
    public void loadEmails() {

        HashMap<String, String> params = new HashMap<>();

        LoginDate loginData = AccountManager.getInstance().getLoginDate();
        // 产品ID
        params.put("p_id", "" + TSdkCore.getInstance().productId);
        // 用户ID
        params.put("uid", loginData.getUid());
        ApiClient.getInstance().postJson(ApiUrl.API_MSG_LIST, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable t) {
                // 请求失败
                callback.onFail(t.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseDate responseData) {
                // 请求成功，获取站内信列表成功，请求失败
                if(responseData.getRet() == 1){
                    // 请求成功
                    ArrayList <EmailData> emails = new ArrayList<>();
                    // An empty or null data string yields an empty list, not a failure.
                    if(!TextUtils.isEmpty(responseData.getDate())){
                        JsonParser jsonParser = new JsonParser();
                        // The data must be a JSON array, or getAsJsonArray throws inside this
                        // callback and no callback is reached.
                        JsonArray jsonArray = jsonParser.parse(responseData.getDate()).getAsJsonArray();
                        Gson gson = new Gson();
                        for(JsonElement element : jsonArray){
                            EmailData email = gson.fromJson(element, EmailData.class);
                            emails.add(email);
                        }
                    }
                    callback.onEmailList(emails);
                }else {
                    callback.onFail(responseData.getMsg());
                }
            }
        });
    }

    /**
     * 站内信详情
     *
     * @param emailId 站内信ID
     */
    public void loadEmailContent(String emailId) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", AccountManager.getInstance().getLoginDate().getUid());
        params.put("id", emailId);

        ApiClient.getInstance().postForm(ApiUrl.API_MSG_CONTENT, params, new ApiCallback() {

            @Override
            public void onFailure(Throwable t) {
                // 请求失败
                callback.onFail(t.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseDate responseData) {
                // 请求成功，获取站内信详情成功，请求失败
                if (responseData.getRet() == 1) {

                    Gson gson = new Gson();
                    // fromJson returns null for a null data string, so onContent can receive null.
                    EmailContent emailContent = gson.fromJson(responseData.getDate(),
                            EmailContent.class);
                    callback.onContent(emailContent);

                } else {
                    callback.onFail(responseData.getMsg());
                }
            }
        });
    }

    /**
     * 删除站内信
     *
     * @param emailId 邮件ID
     */
    public void deleteEmail(String emailId) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", AccountManager.getInstance().getLoginDate().getUid());
        params.put("id", emailId);
        ApiClient.getInstance().postForm(ApiUrl.API_MSG_DELETE, params, new ApiCallback() {

            @Override
            public void onFailure(Throwable t) {
                // 请求失败
                callback.onFail(t.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseDate responseData) {
                // 请求成功，删除站内信成功，请求失败
                if (responseData.getRet() == 1) {
                    callback.onDeleteSuccess();
                } else {
                    callback.onFail(responseData.getMsg());
                }
            }
        });
    }
}
