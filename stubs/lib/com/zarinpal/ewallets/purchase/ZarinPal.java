/*
 * Stand-in for the ZarinPal payment gateway SDK (billing; not rebuilt): it never takes a payment, so a payment
 * request is always refused (a status other than 100) and every verification fails. Only test code
 * may put a paying gateway in its place.
 */
package com.zarinpal.ewallets.purchase;

import android.content.Context;
import android.net.Uri;

public class ZarinPal {
    static ZarinPal purchase = new ZarinPal();

    public static ZarinPal getPurchase(Context context) {
        return purchase;
    }

    public static PaymentRequest getPaymentRequest() {
        return new PaymentRequest();
    }

    public void startPayment(PaymentRequest request, OnCallbackRequestPaymentListener listener) {
        listener.onCallbackResultPaymentRequest(-1, null, null, null);
    }

    public void verificationPayment(Uri uri, OnCallbackVerificationPaymentListener listener) {
        listener.onCallbackResultVerificationPayment(false, null, null);
    }
}
