package com.zarinpal.ewallets.purchase;

import android.net.Uri;

/** Test code only: a gateway that verifies every payment as paid, for the given request. */
public class PayingGateway extends ZarinPal {
    private final PaymentRequest paid;
    private final String refId;

    private PayingGateway(PaymentRequest paid, String refId) {
        this.paid = paid;
        this.refId = refId;
    }

    public static void install(PaymentRequest paid, String refId) {
        purchase = new PayingGateway(paid, refId);
    }

    public static void uninstall() {
        purchase = new ZarinPal();
    }

    @Override
    public void verificationPayment(Uri uri, OnCallbackVerificationPaymentListener listener) {
        listener.onCallbackResultVerificationPayment(true, refId, paid);
    }
}
