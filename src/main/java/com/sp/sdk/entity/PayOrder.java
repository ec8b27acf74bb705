/*
 * Read-only order given to PayCallback.onResult. money is a string and must be parsed before any
 * arithmetic, and a status that was never set reads 0, which means unpaid.
 */
package com.sp.sdk.entity;

/**
 * 平台订单; status 0 未支付
 */
public class PayOrder {
    private String order_no;
    private String cp_order_no;
    private String money;
    private String product_id;
    private String product_name;
    private int status;

    public String getOrder_no() {
        return order_no;
    }

    public String getCp_order_no() {
        return cp_order_no;
    }

    public String getMoney() {
        return money;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getStatus() {
        return status;
    }
}
