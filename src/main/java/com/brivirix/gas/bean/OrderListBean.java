/*
 * Holds the orders of one station bill: a code, a message and one content entry per order. Each
 * entry has its number, pay time, amount, gas amount, listed and executed price and gun number.
 * Amount and listed price come as floats, while gas amount and executed price stay text.
 */
package com.brivirix.gas.bean;

import java.util.List;

/**
 * The orders that one station bill holds.
 */
public class OrderListBean {
    private int code;
    private String message;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String orderNo;
        private String payOrderTime;
        /**
         * A float holds 12345.67 only approximately; formatting to two decimals prints it back as
         * 12345.67.
         */
        private float orderMoney;
        /**
         * Gas amount and execute price come as text and are shown as they are.
         */
        private String gasAmount;
        private float listedPrice;
        private String executePrice;
        private int gunNo;

        public String getOrderNo() {
            return orderNo;
        }

        public String getPayOrderTime() {
            return payOrderTime;
        }

        public float getOrderMoney() {
            return orderMoney;
        }

        public String getGasAmount() {
            return gasAmount;
        }

        public float getListedPrice() {
            return listedPrice;
        }

        public String getExecutePrice() {
            return executePrice;
        }

        public int getGunNo() {
            return gunNo;
        }
    }
}
