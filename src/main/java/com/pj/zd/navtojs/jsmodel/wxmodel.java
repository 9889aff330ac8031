/*
 * Holds a prepay_id and an orderSn as plain strings with getters and setters. The accessor names
 * keep the underscore, as getPrepay_id.
 */
package com.pj.zd.navtojs.jsmodel;

public class wxmodel {
    private String prepay_id;
    private String orderSn;

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }
}
