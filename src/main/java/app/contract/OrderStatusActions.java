package app.contract;

/**
 * Returns nothing; the status is delivered later, e.g. through OrderStatusCallback.
 */
public interface OrderStatusActions {

    /**
     * Asks the server for the status of the user's order.
     */
    void queryOrderStatus(String uid, String order);
}
