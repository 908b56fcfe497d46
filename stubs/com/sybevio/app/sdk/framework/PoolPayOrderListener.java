package com.sybevio.app.sdk.framework;

/**
 * Stand-in for the pool aggregator framework's PoolPayOrderListener (outside code that no registry
 * serves): the answer of PoolPayCreateOrder.createOrder.
 */
public interface PoolPayOrderListener {

    void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo);

    void onCreateOrderFailed(String error);
}
