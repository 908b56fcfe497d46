/*
 * Receives in-app message results: the list, one message's content, a completed delete, any
 * failure, and the actions object to call.
 */
package app.contract;

import com.talriria.sdk.oversea.core.common.entity.EmailContent;
import com.talriria.sdk.oversea.core.common.entity.EmailData;

import java.util.ArrayList;

public interface EmailCallback {

    void onEmailList(ArrayList<EmailData> emails);
    void onContent(EmailContent content);
    void onDeleteSuccess();
    void onFail(String msg);
    void setPresenter(EmailActions presenter);
}
