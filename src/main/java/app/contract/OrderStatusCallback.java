package app.contract;

public interface OrderStatusCallback {

    /**
     * Delivers the order status, or the reason the status query failed, to the listener.
     */
    void onOrderStatus(String status);
    /**
     * A failure carries only a message; no status value comes with it.
     */
    void onOrderStatusFail(String msg);

}
