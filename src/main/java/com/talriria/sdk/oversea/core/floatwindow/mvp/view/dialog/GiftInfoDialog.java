/*
 * Shows the details of one gift pack and lets the user get its code. The constructor keeps the
 * pack, its type and the user id. onCreateView binds the views, opens the gift_config preferences
 * and creates a GiftClient presenter, and setUiBeforeShow fills the texts from the GiftData.
 * Pressing copy first looks for a code cached under the user id and copies it; only when none is
 * found does it ask the presenter to redeem. onRedeemResult then caches the new code, grays the
 * button and copies it. The back button replaces this dialog with a new GiftListDialog for the
 * same type and user.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.account.presenter.GiftClient;
import app.contract.GiftActions;
import app.contract.GiftCallback;
import app.sdk.dialog.GiftCodeDialog;
import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.common.entity.GiftData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.utils.SharedPrefs;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GiftInfoDialog extends BaseDialog<GiftInfoDialog> implements
    GiftCallback {

  /**
   * Passed through unchanged to redeemGiftCode and to the GiftListDialog opened by the back
   * button.
   */
  private int type;
  private GiftData gift;
  private BaseTitleView titleView;
  /**
   * Opened in onCreateView. The copy path and onRedeemResult both read it, so both need the view
   * to have been created first.
   */
  private SharedPrefs prefs;
  private TextView titleText;
  private TextView timeText;
  private TextView remainText;
  private TextView infoText;
  private TextView methodText;
  private TextView receiveMethodText;
  private Button copyButton;
  private GiftActions presenter;
  private String userId;

  public GiftInfoDialog(Context context, int type, String userId, GiftData gift) {
    super(context);
    this.gift = gift;
    this.type = type;
    this.userId = userId;
  }

  /**
   * Puts the code on the system clipboard under the label "code", then opens a GiftCodeDialog with
   * it. The redeem path and the cached path both end here.
   */
  private void copyCode(String code) {
    ClipboardManager clipboard = (ClipboardManager) mContext.
        getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("code", code);
    clipboard.setPrimaryClip(clip);
    new GiftCodeDialog(mContext, code).show();
  }

  private void initTitle() {
    titleView.setLeftShow(true);
    titleView.setLogoShow(true);
    titleView.setLeftButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Dismisses first, then builds a new list dialog, which reloads gifts from its own
        // presenter when shown instead of reusing an earlier list.
        GiftInfoDialog.this.dismiss();
        new GiftListDialog(mContext, type, userId).show();
      }
    });
  }

  public void setPresenter(GiftActions presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onRedeemResult(String giftId, String code, String msg) {
    //礼包兑换成功 保存兑换码记录
    Set<String> giftPack = prefs.getStringSet(userId, null);
    // Reuses the stored set when one exists, otherwise starts a new one, and writes the set back
    // under the user id. Adding the same giftId_code string twice leaves the set unchanged.
    Set<String> updatedGiftPack;
    if (null != giftPack) {
      updatedGiftPack = giftPack;
    } else {
      updatedGiftPack = new HashSet<String>();
    }
    updatedGiftPack.add(giftId + "_" + code);
    prefs.putStringSet(userId, updatedGiftPack);
    // Gray is the background setUiBeforeShow uses when re_status is not "0", so the button looks
    // redeemed without reloading the gift.
    copyButton.setBackgroundResource(
        ResourcesUtils.getDrawableID("tling_sdk_small_gray_bg", mContext));
    copyCode(code);
  }

  @Override
  public void onGifts(ArrayList<GiftData> gifts) {

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == copyButton.getId()) {
      // Scans the preference entries for the user-id key and treats its value as a string set. A
      // later match overwrites an earlier one in the set's iteration order. For a cached entry
      // "7_X1Y2" and gift id "7", code becomes "X1Y2".
      Map<String, ?> allContent = prefs.getAll();
      if (allContent.containsKey(userId)) {

        String code = "";
        for (Map.Entry<String, ?> entry : allContent.entrySet()) {
          if (entry.getKey().equals(userId)) {
            for (String item : (Set<String>) entry.getValue()) {
              // The entry format is "giftId_code", the same one onRedeemResult writes: split at the
              // first "_", data[0] is the id and data[1] is the code.
              String[] data = item.split("_", 2);

              if (gift.getId().equals(data[0])) {
                code = data[1];
              }
            }
          }
        }

        // An empty code falls through to a server redeem. This happens when no entry matched, or
        // when the match has nothing after the underscore ("7_" splits to "7" and "").
        if (!TextUtils.isEmpty(code)) {
          LogUtils.d("读取到数据 -->" + code);
          copyCode(code);
          return;
        }
      }
      presenter.redeemGiftCode(type, userId, gift.getId());
    }
  }

  @Override
  public View onCreateView() {
    View root = LayoutInflater.from(mContext)
        .inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_gift_info", mContext), null);
    titleView = root.findViewById(ResourcesUtils.getID("tr_title", mContext));
    titleText = root.findViewById(ResourcesUtils.getID("gift_title", mContext));
    timeText = root.findViewById(ResourcesUtils.getID("gift_time", mContext));
    remainText = root.findViewById(ResourcesUtils.getID("gift_remain", mContext));
    infoText = root.findViewById(ResourcesUtils.getID("gift_info", mContext));
    methodText = root.findViewById(ResourcesUtils.getID("gift_method", mContext));
    receiveMethodText = root.findViewById(ResourcesUtils.getID("receive_method", mContext));

    copyButton = root.findViewById(ResourcesUtils.getID("copy", mContext));
    copyButton.setOnClickListener(this);

    // Uses the same gift_config name that GiftListDialog opens, so both dialogs read and write the
    // same per-user code set.
    prefs = new SharedPrefs("gift_config");

    // Created here rather than in the constructor, so redeemGiftCode can only be reached after
    // onCreateView has run.
    setPresenter(new GiftClient(this));//初始化 礼包界面presenter
    return root;
  }


  @Override
  public void onFail(String msg) {
    ToastUtils.showShort(msg);
  }

  @Override
  public void setUiBeforeShow() {
    initTitle();
    // Dashes become dots and the first ten characters are kept, so a value shaped yyyy-MM-dd
    // HH:mm:ss is shown as yyyy.MM.dd. A value shorter than ten characters makes substring throw.
    String beginTime = gift.getBegin_times().replaceAll("-", ".").substring(0, 10);
    String endTime = gift.getClose_times().replaceAll("-", ".").substring(0, 10);

    titleText.setText(gift.getPack_name());
    timeText.setText(
        ResourcesUtils.getString("tling_sdk_receive_time", this.mContext) + beginTime + "-" + endTime);
    remainText.setText(
        ResourcesUtils.getString("tling_sdk_remain", this.mContext) + gift.getS_count());
    infoText.setText(gift.getPack_contact());
    methodText.setText(gift.getPack_use());

    // Maps each pack_method value "1" through "5" to its own string resource. Any other value,
    // including null, leaves the prefix empty.
    String method = "";
    if ("1".equals(gift.getPack_method())) {
      method = ResourcesUtils.getString("tling_sdk_pack_method1", this.mContext);
    } else if ("2".equals(gift.getPack_method())) {
      method = ResourcesUtils.getString("tling_sdk_pack_method2", this.mContext);
    } else if ("3".equals(gift.getPack_method())) {
      method = ResourcesUtils.getString("tling_sdk_pack_method3", this.mContext);
    } else if ("4".equals(gift.getPack_method())) {
      method = ResourcesUtils.getString("tling_sdk_pack_method4", this.mContext);
    } else if ("5".equals(gift.getPack_method())) {
      method = ResourcesUtils.getString("tling_sdk_pack_method5", this.mContext);
    }


    // Unlike timeText, this text uses the full begin and close values as received, not the
    // shortened dates.
    receiveMethodText.setText(method
        + ResourcesUtils.getString("tling_sdk_receive_one_time", this.mContext) + "\n"
        + ResourcesUtils.getString("tling_sdk_start_time", this.mContext) + gift.getBegin_times()
        + "\n" + ResourcesUtils.getString("tling_sdk_end_time", this.mContext) + gift.getClose_times() + "\n");

    // A re_status of "0" gets the blue background; every other value, including null, gets the
    // gray one.
    if ("0".equals(gift.getRe_status())) {
      copyButton.setBackgroundResource(
          ResourcesUtils.getDrawableID("tling_sdk_small_blue_bg", this.mContext));
    } else {
      copyButton.setBackgroundResource(
          ResourcesUtils.getDrawableID("tling_sdk_small_gray_bg", this.mContext));
    }

    // In portrait, the time and remaining-count texts shrink to 12 (scaled pixels, setTextSize's
    // default unit). Landscape keeps the layout's sizes.
    final int orientation = mActivity.getResources().getConfiguration().orientation;
    if (Configuration.ORIENTATION_PORTRAIT == orientation) { //竖屏
      timeText.setTextSize(12);
      remainText.setTextSize(12);
    }
  }

  /**
   * 纵向时 [0.8 0.5]
   * 横向时 [0.8 0.85]
   *
   * 根据 横竖屏 设置不同大小 保证宽为设备宽的 0.8倍
   * 横屏时高度为屏幕高度 0.85倍 竖直时高度为屏幕高度 0.5倍
   */
  @Override
  public void show() {
    // Example: a 720×1280 portrait screen gives a 576 by 640 window, and a 1280×720 landscape
    // screen gives 1024 by 612.
    super.show();
    final int orientation = mActivity.getResources().getConfiguration().orientation;
    WindowManager.LayoutParams layoutParams = getWindow()
        .getAttributes();
    if (Configuration.ORIENTATION_PORTRAIT == orientation) { //竖屏
      layoutParams.width = (int) ((ScreenUtils.getScreenWidth(mContext) * 0.8f));
      layoutParams.height = (int) ((ScreenUtils.getScreenHeight(mContext) * 0.5f));
    } else { //横屏
      layoutParams.width = (int) ((ScreenUtils.getScreenWidth(mContext) * 0.8f));
      layoutParams.height = (int) ((ScreenUtils.getScreenHeight(mContext) * 0.85f));
    }
    getWindow().setAttributes(layoutParams);
  }
}
