package app.contract;

import com.talriria.sdk.oversea.core.common.entity.QuestionData;
import com.talriria.sdk.oversea.core.common.entity.ServiceData;

import java.util.ArrayList;

public interface CustomerServiceCallback {
    /**
     * Outcomes of a support session. Empty service or question sets have their own callbacks
     * instead of an empty list.
     */
    void onTicketCreated(String ticketId);
    void onNoServices();
    void onServices(ArrayList<ServiceData> services);
    void onQuestionsEmpty();
    void onQuestion(QuestionData question);
    void onTicketUpdated(String ticketId);
    void onRefresh();
    void onFail(String msg);
}
