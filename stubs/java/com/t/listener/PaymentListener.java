// Stand-in for the publisher SDK's listener of the same name.
package com.t.listener;

public interface PaymentListener {
    void paymentStart(String productId);

    void paymentSuccess(String productId);

    void paymentFailed(String log);

    void setupHelperFailed();

    void otherPaymentFinish();
}
