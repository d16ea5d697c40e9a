/*
 * Stand-in for the ZarinPal payment gateway SDK (billing; not rebuilt): the payment asked for.
 */
package com.zarinpal.ewallets.purchase;

public class PaymentRequest {
    private long amount;
    private String merchantId, description, callbackUrl;

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    public void setMerchantID(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCallbackURL(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
