package com.brivirix.gas.bean;

import java.util.List;

/**
 * The company's payments received, as the income tab and the income search list them.
 */
public class IncomeBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One payment: its number, amount and time ("yyyy-MM-dd HH:mm:ss").
     */
    public static class ContentBean {
        private String paymentNum;
        private float paymentMoney;
        private String paymentDate;

        public String getPaymentNum() {
            return paymentNum;
        }

        public float getPaymentMoney() {
            return paymentMoney;
        }

        public String getPaymentDate() {
            return paymentDate;
        }
    }
}
