/*
 * Turns customer-service actions from the view into HTTP requests through ApiClient and routes
 * each reply back to the CustomerServiceCallback. Every request map starts with the product id and
 * channel mark from TSdkCore and the logged-in uid from AccountManager, so login data must exist
 * before any method runs. A response counts as success only when ret equals 1. Otherwise the
 * server message, or the exception message on a transport failure, goes to the view's failure
 * callback. The presenter keeps no state besides the view and the activity, and it reads the
 * activity only to get the device id.
 */
package app.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import app.contract.CustomerServiceCallback;
import app.contract.FeedbackActions;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.common.entity.QuestionData;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.ServiceData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.DeviceIdStore;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.manager.AccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FeedbackPresenterImpl implements FeedbackActions {
    private CustomerServiceCallback feedbackView;
    /**
     * Read only when building a DeviceIdStore for the upload, to fill imei_num.
     */
    private Activity activity;

    public FeedbackPresenterImpl(Activity context, CustomerServiceCallback feedbackView) {
        this.activity = context;
        this.feedbackView = feedbackView;
    }

    @Override
    public void loadQuestionList() {
        HashMap<String, String> formMap = new HashMap<>();
        LoginData loginData = AccountManager.getInstance().getLoginData();
        formMap.put("p_id", TSdkCore.getInstance().productId + "");
        // getLoginData is dereferenced without a check, so a call made while no login data is held
        // throws NullPointerException here, before any request is sent.
        formMap.put("uid", loginData.getUid());
        formMap.put("channel_mark", TSdkCore.getInstance().channelMark);
        // This is the only request here sent with postJson; the others use postForm, or
        // uploadFiles for the ticket.
        ApiClient.getInstance().postJson(ApiUrl.API_QUESTION_LIST, formMap, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                feedbackView.onFail(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    ArrayList<ServiceData> list = new ArrayList<ServiceData>();
                    // Empty data gives an empty list rather than a failure, so a ret of 1 always
                    // reaches onServices.
                    if (!TextUtils.isEmpty(responseData.getData())) {
                        // The data string must be a JSON array; an object or a bare value makes
                        // getAsJsonArray throw inside the callback. Each element maps to one
                        // ServiceData in server order, so an array of three entries gives a list
                        // of three.
                        JsonArray jsonArray = new JsonParser().parse(responseData.getData()).getAsJsonArray();
                        Gson gson = new Gson();
                        for (JsonElement p : jsonArray) {
                            ServiceData questionType = gson.fromJson(p, ServiceData.class);
                            list.add(questionType);
                        }
                    }
                    feedbackView.onServices(list);
                } else {
                    feedbackView.onFail(responseData.getMsg());
                }
            }
        });
    }

    @Override
    public void finishQuestion(int command, String customerId) {
        HashMap<String, String> formMap = new HashMap<>();
        LoginData loginData = AccountManager.getInstance().getLoginData();
        formMap.put("p_id", TSdkCore.getInstance().productId + "");
        formMap.put("uid", loginData.getUid());
        formMap.put("channel_mark", TSdkCore.getInstance().channelMark);
        formMap.put("customer_id", customerId);
        // command goes out as decimal text under type, so 2 is sent as "2".
        formMap.put("type", command + "");
        ApiClient.getInstance().postForm(ApiUrl.API_MSG_FINISH, formMap, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                feedbackView.onFail(e.getMessage());
            }
            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    feedbackView.onQuestionFinished();
                } else {
                    feedbackView.onFail(responseData.getMsg());
                }
            }
        });
    }

    @Override
    public void loadQuestion(String contentId) {
        HashMap<String, String> formMap = new HashMap<>();
        LoginData loginData = AccountManager.getInstance().getLoginData();
        formMap.put("p_id", TSdkCore.getInstance().productId + "");
        formMap.put("uid", loginData.getUid());
        formMap.put("channel_mark", TSdkCore.getInstance().channelMark);
        formMap.put("id", contentId);
        ApiClient.getInstance().postForm(ApiUrl.API_QUESTION_CONTENT, formMap, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                feedbackView.onFail(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    Gson gson = new Gson();
                    // The data is read as one QuestionData object with no emptiness check, unlike
                    // the list request above.
                    QuestionData questionData = gson.fromJson(responseData.getData(), QuestionData.class);
                    feedbackView.onQuestion(questionData);
                } else {
                    feedbackView.onFail(responseData.getMsg());
                }
            }
        });
    }

    @Override
    public void appraiseQuestion(String customerId, int evaluateType, String evaluateDes) {
        HashMap<String, String> formMap = new HashMap<>();
        LoginData loginData = AccountManager.getInstance().getLoginData();
        formMap.put("p_id", TSdkCore.getInstance().productId + "");
        formMap.put("uid", loginData.getUid());
        formMap.put("channel_mark", TSdkCore.getInstance().channelMark);
        formMap.put("customer_id", customerId);
        // evaluateType is sent as its decimal string under appraise, and evaluateDes goes out
        // unchanged as content.
        formMap.put("appraise", evaluateType + "");
        formMap.put("content", evaluateDes);

        ApiClient.getInstance().postForm(ApiUrl.API_MSG_APPRAISE, formMap, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                feedbackView.onFail(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    feedbackView.onAppraised();
                } else {
                    feedbackView.onFail(responseData.getMsg());
                }
            }
        });
    }

    @Override
    public void replyQuestion(String customerId, String message) {
        HashMap<String, String> formMap = new HashMap<>();
        LoginData loginData = AccountManager.getInstance().getLoginData();
        formMap.put("p_id", TSdkCore.getInstance().productId + "");
        formMap.put("uid", loginData.getUid());
        formMap.put("channel_mark", TSdkCore.getInstance().channelMark);
        formMap.put("customer_id", customerId);
        formMap.put("description", message);
        // Both failure paths here go to onReplyFail rather than onFail, unlike the other
        // requests.
        ApiClient.getInstance().postForm(ApiUrl.API_MSG_REPLY, formMap, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                feedbackView.onReplyFail(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    feedbackView.onReplied();
                } else {
                    feedbackView.onReplyFail(responseData.getMsg());
                }
            }
        });
    }

    @Override
    public void submitFeedbackWithFiles(String time, String deviceId, String
            title, String titleType, String roleName,
                                        String serverName, String message,
                                        File file0, File file1, File file2) {
        HashMap<String, String> formMap = new HashMap<>();
        LoginData loginData = AccountManager.getInstance().getLoginData();
        // Role data is dereferenced as well, so a role must be stored before submitting. Role id
        // and server id come from that stored role, while the role and server names come from the
        // arguments.
        RoleData roleData = AccountManager.getInstance().getRoleData();
        DeviceIdStore did = new DeviceIdStore(activity);
        formMap.put("p_id", TSdkCore.getInstance().productId + "");
        formMap.put("uid", loginData.getUid());
        formMap.put("account", loginData.getAccount());
        // question_time and add_time each read the clock separately, so they are epoch-millisecond
        // strings that can differ by a few milliseconds.
        formMap.put("question_time", System.currentTimeMillis() + "");
        formMap.put("imei_num", did.getKeyId());
        formMap.put("title", title);
        formMap.put("title_type", titleType);
        formMap.put("role_id", roleData.getRoleId());
        formMap.put("role_name", roleName);
        formMap.put("server_id", roleData.getSid() + "");
        formMap.put("server_name", serverName);
        formMap.put("description", message);
        formMap.put("channel_mark", TSdkCore.getInstance().channelMark);
        formMap.put("add_time", System.currentTimeMillis() + "");
        // The form fields and the three files go out in one upload call, with the files passed
        // after the callback.
        ApiClient.getInstance().uploadFiles(ApiUrl.API_QUESTION_UPLOAD, formMap, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                feedbackView.onFail(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    // On ret 1 the view gets a fixed text rather than the server's message.
                    feedbackView.onTicketCreated("上传成功");
                } else {
                    feedbackView.onFail(responseData.getMsg());
                }
            }
        }, file0, file1, file2);
    }
}
