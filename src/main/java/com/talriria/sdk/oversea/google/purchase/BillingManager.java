/*
 * Wraps a Google Play BillingClient for one Activity, connecting in the constructor and reporting
 * results through a BillingCallback. Consume, launch, product-details and purchase-query requests
 * all go through runWhenReady. It runs each request at once when connected, queues it while a
 * setup is in flight, or otherwise starts a new setup. When setup succeeds, connected is set and
 * the constructor's onReady runs, followed by any queued tasks; when it fails they are dropped and
 * onError 4 is reported. Purchase-flow updates and results of queryPurchases both end in
 * onPurchasesUpdated, which maps the response code to onPurchased, onError or onPurchasesResult.
 */
package com.talriria.sdk.oversea.google.purchase;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Google 支付客户端管理
 */

public class BillingManager implements PurchasesResponseListener, PurchasesUpdatedListener {
    /**
     * 谷歌支付成功消息
     */
    private final static int RESPONSE_OK = BillingClient.BillingResponseCode.OK;
    /**
     * 客户取消了购买流程或购买被取消
     */
    private final static int RESPONSE_USER_CANCELLED = BillingClient.BillingResponseCode.USER_CANCELED;
    /**
     * 错误，用户已经有这个商品
     */
    private final static int RESPONSE_ITEM_ALREADY_OWNED = BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
    /**
     * Used as the context for the client builder and as the host Activity when the purchase flow
     * is launched.
     */
    private final Activity activity;
    private final BillingCallback callback;
    /**
     * 客户端
     */
    private BillingClient billingClient;
    /**
     * 是否已连接
     */
    private boolean connected;
    /**
     * 连接状态码
     */
    private int responseCode;

    /**
     * 购买记录缓存
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Gates onError code 0 on a service disconnect; while it is false, a disconnect only clears
     * the connection flags.
     */
    private boolean reportDisconnect = false;
    /**
     * Tasks asked for while a setup is in progress; they run once it succeeds.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * True from connect until the setup or disconnect callback arrives; while it is set,
     * runWhenReady queues tasks instead of starting a second setup.
     */
    private boolean connecting;

    /**
     * The client is built with this object as its purchase listener, so results of
     * launchBillingFlow arrive in onPurchasesUpdated. The connection starts right away, and
     * onReady fires only if setup returns OK.
     */
    public BillingManager(Activity activity, BillingCallback callback) {
        LogUtils.d("Creating Billing client.");
        this.activity = activity;
        this.callback = callback;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        LogUtils.d("Starting setup.");
        // 开启链接，等待支付回调结果
        connect(new Runnable() {
            @Override
            public void run() {
                callback.onReady();
                LogUtils.d("Setup successful. Querying inventory.");
            }
        });
    }

    /**
     * 结果处理
     *
     * @param result 执行结果
     */
    private void handleQueryResult(BillingResult result, List<Purchase> purchases) {
        // A result that arrives after destroy, or any non-OK code, is only logged, and the
        // callback hears nothing.
        if (billingClient == null || result.getResponseCode() != RESPONSE_OK) {
            LogUtils.e("Billing client was null or result code (%s)" +
                    "was bad - quitting", result.getResponseCode());
            return;
        }
        LogUtils.d("Query inventory was successful.");
        this.purchases.clear();
        // Successful query results reuse the purchase-update path, so purchases found by a query
        // reach onPurchased the same way as new ones.
        this.onPurchasesUpdated(result, purchases);
    }

    /**
     * When not connected, the task waits for the setup in progress, or starts one.
     */
    private void runWhenReady(Runnable runnable) {
        // A connected client runs the task now, on the caller's thread. A setup in progress queues
        // the task in pendingTasks. Otherwise a new setup is started with the task as its
        // onConnected action.
        if (connected) {
            runnable.run();
        } else if (connecting) {
            pendingTasks.add(runnable);
        } else {
            connect(runnable);
        }
    }

    /**
     * 销毁支付服务
     */
    public void destroy() {
        LogUtils.d("Destroying the manager.");
        if (billingClient != null) {
            billingClient.endConnection();
            // With the client nulled, late query results return early in handleQueryResult.
            billingClient = null;
            connected = false;
        }
    }

    /**
     * 结束充值
     *
     * @param purchase 购买记录
     * @param receipt  订单号
     */
    public void consume(Purchase purchase, String receipt) {
        // The receipt passed in comes back unchanged as the payload of onConsumed, so the caller
        // can match the consumption to its order. A non-OK response becomes onError code 3, with
        // the numeric response code appended to the message.
        final ConsumeResponseListener listener = new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtils.e("onConsumeResponse code = %s  ,msg = %s ,purchaseToken = %s", billingResult.getResponseCode(), billingResult.getDebugMessage(), purchaseToken);

                // 响应请求
                if (billingResult.getResponseCode() == RESPONSE_OK) {
                    // 消耗品购买成功
                    callback.onConsumed(billingResult, purchaseToken, receipt);
                } else {
                    callback.onError(3, "consume failed" + billingResult.getResponseCode());
                }
            }

        };

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                // Only the purchase token identifies what is consumed, and the request is sent
                // once a connection is ready.
                ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                // 使用结果接口
                billingClient.consumeAsync(params, listener);
            }
        });
    }

    /**
     * 启动支付流程
     */
    public void launchBillingFlow(final String obfuscatedAccountId, final ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParams) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParams)
                        .setObfuscatedAccountId(obfuscatedAccountId)
                        .build();
                // An OK result only means the flow opened; the purchase outcome arrives later
                // through onPurchasesUpdated. A failure is shown as a toast and is not passed to
                // the callback.
                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                if (billingResult.getResponseCode() == RESPONSE_OK) {
                    LogUtils.d("谷歌支付成功启动");
                } else {
                    ToastUtils.showLong("launchBillingFlow fail :" + billingResult.toString());
                }
            }
        });
    }

    /**
     * 查询商品信息
     *
     * @param products 请求商品列表
     * @param listener 执行结果
     */
    public void queryProductDetails(final List<QueryProductDetailsParams.Product> products, final ProductDetailsResponseListener listener) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(products)
                                .build();
                // The library's response is forwarded unchanged to the caller's listener, non-OK
                // results included.
                billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                                listener.onProductDetailsResponse(billingResult, list);
                            }
                        });

            }

        });
    }

    /**
     * Start a setup and run the given task once it succeeds.
     */
    public void connect(Runnable onConnected) {
        // Set before startConnection, so requests made before the setup callback are queued
        // instead of starting another setup.
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect clears both flags, so the next request through runWhenReady starts
                // a fresh setup.
                connected = false;
                connecting = false;
                if (reportDisconnect) {
                    callback.onError(0, "BillingServiceDisconnected");
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d("Setup finished. Response code: " + billingResult.getResponseCode());
                responseCode = billingResult.getResponseCode();
                connecting = false;
                // onConnected and the waiting tasks run only on OK. On failure they are dropped and
                // the caller hears only onError code 4.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (onConnected != null) {
                        // onConnected runs before the queued tasks, so in the constructor's case
                        // onReady is delivered before any request made during setup is sent.
                        onConnected.run();
                    }
                    for (Runnable task : pendingTasks) {
                        task.run();
                    }
                    // Queued tasks run in the order they were added, and clearing the list
                    // afterwards leaves it empty for the next setup.
                    pendingTasks.clear();
                } else {
                    pendingTasks.clear();
                    callback.onError(4, "BillingClient.BillingResponseCode :"
                            + billingResult.getResponseCode() + billingResult.getDebugMessage());
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 查询应用内购买记录
     */
    public void queryPurchases() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                final long time = System.currentTimeMillis();
                // Only one-time in-app products are queried, and the result comes back to
                // onQueryPurchasesResponse on this object.
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().
                        setProductType(BillingClient.ProductType.INAPP).
                        build(), BillingManager.this);
                // The elapsed time covers only issuing the async call, not waiting for its result.
                LogUtils.d("Querying purchases elapsed time:%s ms", System.currentTimeMillis() - time);
            }
        });
    }

    /**
     * 购买结果回调
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtils.d("BillingManager Code :" + billingResult.getResponseCode());
        // On OK the list is passed straight to onPurchased, even when it is null or empty; only
        // the first product of the first purchase is logged.
        if (billingResult.getResponseCode() == RESPONSE_OK) {
            if (purchases != null && !purchases.isEmpty()) {
                LogUtils.d("支付成功 ID :" + purchases.get(0).getSkus().get(0));
            }
            callback.onPurchased(purchases);
        } else if (billingResult.getResponseCode() == RESPONSE_USER_CANCELLED) {
            LogUtils.e("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            // The library's user-cancelled code is reused as the onError code, alongside the fixed
            // codes 0, 2, 3 and 4 used elsewhere in this class.
            callback.onError(RESPONSE_USER_CANCELLED, "user cancelled the purchase flow");
        } else if (billingResult.getResponseCode() == RESPONSE_ITEM_ALREADY_OWNED) {
            // An already-owned item goes to onPurchasesResult with the raw result and list, and
            // the callback decides what to do with it.
            Log.e("turing", "Failure to purchase since item is already owned");
            // 商品已拥有，交给回调处理
            callback.onPurchasesResult(billingResult, purchases);
        } else {
            Log.e("turing", "onPurchasesUpdated() got unknown resultCode: "
                    + billingResult.getResponseCode() + billingResult.getDebugMessage());
            // Every response code not handled above becomes onError code 2, with the code and
            // debug message in the text.
            callback.onError(2,
                    "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode() +
                            billingResult.getDebugMessage());
        }
    }

    /**
     * 查询购买记录的回调，成功时交给onPurchasesUpdated处理
     *
     * @param billingResult Result of the operation.
     * @param list          Purchases found by the query.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        LogUtils.d("onQueryPurchasesResponse code :" + billingResult.getResponseCode());
        this.handleQueryResult(billingResult, list);
    }

    /**
     * onReady follows a successful first setup. onPurchased and onPurchasesResult come from
     * purchase updates, onConsumed carries the caller's receipt as its payload, and onError
     * carries 0, 2, 3, 4 or the user-cancelled code.
     */
    public interface BillingCallback {
        void onPurchased(List<Purchase> list);

        void onReady();

        void onConsumed(BillingResult result, String purchaseToken, String payload);

        void onPurchasesResult(BillingResult billingResult, List<Purchase> purchases);

        void onError(int code, String msg);
    }

}
