/*
 * A code and a content list whose entries each carry one invoice picture path as text, filled by
 * Gson from the same-named JSON key.
 */
package com.brivirix.gas.bean;

import java.util.List;

/**
 * The invoice picture of one invoice.
 */
public class InvoiceImageBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String billingPicture;

        public String getBillingPicture() {
            return billingPicture;
        }
    }
}
