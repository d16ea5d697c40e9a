/*
 * Stand-in for the ZarinPal payment gateway SDK (billing; not rebuilt): the answer to a payment's verification.
 */
package com.zarinpal.ewallets.purchase;

public interface OnCallbackVerificationPaymentListener {
    void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest);
}
