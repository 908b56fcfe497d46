package app.contract;

import com.talriria.sdk.oversea.core.common.entity.QuestionData;
import com.talriria.sdk.oversea.core.common.entity.ServiceData;

import java.util.ArrayList;

public interface CustomerServiceCallback {
    /**
     * Outcomes of a support session: each request has its own success callback, and most failures
     * go to onFail.
     */
    void onTicketCreated(String msg);
    void onAppraised();
    void onServices(ArrayList<ServiceData> services);
    void onQuestionFinished();
    void onQuestion(QuestionData question);
    void onReplyFail(String msg);
    void onReplied();
    void onFail(String msg);
}
