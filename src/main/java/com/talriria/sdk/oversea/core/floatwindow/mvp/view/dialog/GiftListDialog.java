/*
 * Shows the gift packs for one type and user, and lets the user copy or redeem a pack's code or
 * open its details. The presenter is a GiftClient created in the constructor. setUiBeforeShow asks
 * it to load gifts, and onGifts hands the result to the GiftAdapter built in initList. A copy
 * click reuses a code cached in the gift_config preferences under the user id, and otherwise calls
 * redeemGiftCode. onRedeemResult caches the new code, marks the gift as redeemed in giftList and
 * copies the code. Opening details replaces this dialog with a GiftInfoDialog, whose back button
 * opens a new list dialog.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.presenter.GiftClient;
import app.contract.GiftActions;
import app.contract.GiftCallback;
import app.sdk.dialog.GiftCodeDialog;
import app.support.adapter.GiftAdapter;
import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.common.entity.GiftData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.utils.SharedPrefs;
import com.talriria.sdk.oversea.core.floatwindow.utils.SpaceItemDecoration;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GiftListDialog extends BaseDialog<GiftListDialog> implements GiftCallback {

  private int type;
  private String userId;

  private BaseTitleView titleView;
  private RecyclerView recyclerView;
  /**
   * Created in initList, which onCreateView calls. onGifts and onRedeemResult both use it, so they
   * need the view to exist.
   */
  private GiftAdapter adapter;
  private SharedPrefs prefs;

  private GiftActions presenter;

  /**
   * Starts empty for the adapter. onGifts replaces it with the presenter's list, which
   * onRedeemResult then edits in place.
   */
  private ArrayList<GiftData> giftList = new ArrayList<>();

  public GiftListDialog(Context context, int type, String userId) {
    super(context);
    this.type = type;
    this.userId = userId;
    LogUtils.d("GiftDialog init");
    setPresenter(new GiftClient(this));
  }

  private void copyCode(String code) {
    //复制到剪切板
    ClipboardManager clipboard = (ClipboardManager) mContext.
        getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("code", code);
    clipboard.setPrimaryClip(clip);
    new GiftCodeDialog(mContext, code).show();
  }

  private void initList() {
    LinearLayoutManager manager = new LinearLayoutManager(mContext);
    manager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(manager);
    int space = 20;
    recyclerView.addItemDecoration(new SpaceItemDecoration(space));
    //设置 Adapter
    adapter = new GiftAdapter(mContext, giftList);
    adapter.setCopyListener(new GiftAdapter.GiftCopyListener() {
      @Override
      public void onCopyClick(String id) {

        // Performs the same cache lookup as GiftInfoDialog's copy button, but matches the id the
        // adapter passes instead of a stored GiftData.
        Map<String, ?> allContent = prefs.getAll();
        if (allContent.containsKey(userId)) {

          String code = "";
          for (Map.Entry<String, ?> entry : allContent.entrySet()) {
            if (entry.getKey().equals(userId)) {
              for (String item : (Set<String>) entry.getValue()) {
                // Splits each cached entry at its first "_". For "12_ABC", data[0] is "12" and
                // data[1] is "ABC"; the last matching entry wins.
                String[] data = item.split("_", 2);

                if (id.equals(data[0])) {
                  code = data[1];
                }
              }
            }
          }

          // Only a non-empty cached code skips the presenter. With no entry for the user, or no
          // matching id, the gift is redeemed.
          if (!TextUtils.isEmpty(code)) {
            LogUtils.d("读取到数据 -->" + code);
            copyCode(code);
            return;
          }
        }
        presenter.redeemGiftCode(type, userId, id);
      }
    });
    //礼包说明
    adapter.setDetailListener(new GiftAdapter.GiftDetailListener() {
      @Override
      public void onDetailClick(GiftData gift) {
        // The info dialog is shown before this one is dismissed, and it receives the same GiftData
        // object the adapter passed.
        new GiftInfoDialog(mContext, type, userId, gift).show();
        dismiss();
      }
    });
    recyclerView.setAdapter(adapter);
  }

  private void initTitle() {
    titleView.setLeftShow(true);
    titleView.setLogoShow(true);
    titleView.setLeftButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        GiftListDialog.this.dismiss();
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
    Set<String> updatedGiftPack;
    if (null != giftPack) {
      updatedGiftPack = giftPack;
    } else {
      updatedGiftPack = new HashSet<String>();
    }
    // Entries are keyed by "giftId_code"; a duplicate string adds nothing because this is a set.
    updatedGiftPack.add(giftId + "_" + code);
    prefs.putStringSet(userId, updatedGiftPack);

    // Sets re_status to "1" on every list entry with this id and pushes the list back to the
    // adapter, so the item updates without a reload. If giftList is still the initial empty list,
    // nothing is marked.
    for (int i = 0; i < giftList.size(); i++) {
      if (giftId.equals(giftList.get(i).getId())) {
        giftList.get(i).setRe_status("1");
      }
    }
    adapter.setGifts(giftList);

    LogUtils.d("code :" + code + ",msg:" + msg);
    copyCode(code);
  }

  @Override
  public void onGifts(ArrayList<GiftData> gifts) {
    // Keeps the delivered list so that onRedeemResult can find gifts by id in it.
    this.giftList = gifts;
    adapter.setGifts(gifts);
  }

  @Override
  public void onClick(View v) {

  }

  /**
   * 纵向时 [0.8 0.5]
   * 横向时 [0.8 0.85]
   * <p>
   * 根据 横竖屏 设置不同大小 保证宽为设备宽的 0.8倍
   * 横屏时高度为屏幕高度 0.85倍 竖直时高度为屏幕高度 0.5倍
   */
  @Override
  public void show() {
    // Width is always 0.8 of the screen width, and only the height depends on orientation. A
    // screen 1440 high gives a height of 720 in portrait and 1224 in landscape.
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


  @Override
  public View onCreateView() {
    View root = LayoutInflater.from(mContext)
        .inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_gift_list", mContext), null);
    titleView = root.findViewById(ResourcesUtils.getID("tr_title", mContext));
    recyclerView = root.findViewById(ResourcesUtils.getID("tr_recycler", mContext));
    prefs = new SharedPrefs("gift_config");
    initList();
    return root;
  }


  @Override
  public void onFail(String msg) {
    ToastUtils.showShort(msg);
  }

  @Override
  public void setUiBeforeShow() {
    initTitle();
    // Each show reloads the list for the stored type and user, and the result arrives in onGifts
    // or onFail.
    presenter.loadGifts(type, userId);
  }
}
