/*
 * Lets the user pick how to pay for the PayInfo given through setPayInfo. initView finds the three
 * method rows, their check marks and two buttons, routes all clicks to onClick, and shows each row
 * only when its GlobalState flag is on. Tapping a row marks it, asks PayManager to create an order
 * with that pay type, and closes the dialog. setUiBeforeShow picks a default type and sets row
 * visibility again before showing.
 */
package app.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.PayManager;
import com.talriria.sdk.oversea.core.pay.TRPayType;

import app.state.GlobalState;
import app.ui.base.BaseDialog;

public class PayDialog extends BaseDialog<PayDialog> {

    private RelativeLayout google, vivo, web;
    private ImageView googleSelect, vivoSelect, webSelect, back;
    private Button confirm;
    private PayInfo payInfo;
    /**
     * Pay type code: 1 is Google, 2 is web, 3 is vivo; the same codes are used by switchPay and
     * onClick.
     */
    private int payType = 1;

    public PayDialog(Context context) {
        super(context);
    }

    private void initView(View root) {
        google = root.findViewById(ResourcesUtils.getID("pay_google", mContext));
        vivo = root.findViewById(ResourcesUtils.getID("pay_vivo", mContext));
        web = root.findViewById(ResourcesUtils.getID("pay_web", mContext));

        googleSelect = root.findViewById(ResourcesUtils.getID("google_select", mContext));
        vivoSelect = root.findViewById(ResourcesUtils.getID("vivo_select", mContext));
        webSelect = root.findViewById(ResourcesUtils.getID("web_select", mContext));

        confirm = root.findViewById(ResourcesUtils.getID("pay_confirm", mContext));
        back = root.findViewById(ResourcesUtils.getID("pay_back", mContext));

        google.setOnClickListener(this);
        vivo.setOnClickListener(this);
        web.setOnClickListener(this);
        confirm.setOnClickListener(this);
        back.setOnClickListener(this);

        if(GlobalState.googlePayEnabled){
            google.setVisibility(View.VISIBLE);
        }else{
            google.setVisibility(View.GONE);
        }

        if(GlobalState.vivoPayEnabled){
            vivo.setVisibility(View.VISIBLE);
        }else{
            vivo.setVisibility(View.GONE);
        }

        if(GlobalState.webPayEnabled){
            web.setVisibility(View.VISIBLE);
        }else{
            web.setVisibility(View.GONE);
        }
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Sets exactly one check mark for codes 1 to 3; any other code leaves the images as they are.
     * Note that code 2 checks the web row and code 3 the vivo row.
     */
    private void switchPay(int type) {

        if (type == 1) {
            googleSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_checked", mContext));
            vivoSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_unchecked", mContext));
            webSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_unchecked", mContext));
        } else if (type == 2) {
            googleSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_unchecked", mContext));
            vivoSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_unchecked", mContext));
            webSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_checked", mContext));
        } else if (type == 3) {
            googleSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_unchecked", mContext));
            vivoSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_checked", mContext));
            webSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_unchecked", mContext));
        }
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id; payInfo is passed as it stands, so setPayInfo should be
        // called before the user can tap a row.
        if (v.getId() == google.getId()) {
            payType = 1;
            switchPay(payType);
            PayManager.getInstance().createOrder(mActivity, payInfo, TRPayType.Google);
            dismiss();
        } else if (v.getId() == web.getId()) {
            payType = 2;
            switchPay(payType);
            PayManager.getInstance().createOrder(mActivity, payInfo, TRPayType.Web);
            dismiss();
        } else if (v.getId() == vivo.getId()) {
            payType = 3;
            switchPay(payType);
            PayManager.getInstance().createOrder(mActivity, payInfo, TRPayType.VIVO);
            dismiss();
        } else if (v.getId() == confirm.getId()) {
            // the confirm button takes no action
        } else if (v.getId() == back.getId()) {
            // the back button takes no action
        }
    }

    @Override
    public View onCreateView() {
        View root = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_pay", mContext), null);
        initView(root);
        return root;
    }

    @Override
    public void setUiBeforeShow() {
        // Google takes the default when it is on, because it is checked last; with only web on,
        // the default is 2, and with neither on it stays at its previous value.
        if(GlobalState.webPayEnabled){
            payType = 2;
        }
        if(GlobalState.googlePayEnabled){
            payType = 1;
        }
        // Only the Google and web rows are set again here; the vivo row keeps the visibility set
        // in initView.
        if(GlobalState.googlePayEnabled){
            google.setVisibility(View.VISIBLE);
        }else{
            google.setVisibility(View.GONE);
        }
        if(GlobalState.webPayEnabled){
            web.setVisibility(View.VISIBLE);
        }else{
            web.setVisibility(View.GONE);
        }
    }
}
