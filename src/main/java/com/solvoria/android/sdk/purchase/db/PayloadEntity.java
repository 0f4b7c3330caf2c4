package com.solvoria.android.sdk.purchase.db;

/**
 * A purchase's developer payload, kept until the purchase is settled.
 */
public class PayloadEntity {

    private String payload;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
