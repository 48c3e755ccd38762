package com.brivirix.gas.bean;

import java.util.List;

/**
 * The invoices of a company in invoice management: those still to issue, or those issued.
 */
public class InvoiceManagementBean {
    private int code;
    private int count;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One invoice asked for.
     */
    public static class ContentBean {
        private String openBillSerialNo;//开票流水号
        private String billDateTime;//申请开票时间
        private int billNumber;//开票账单条数
        private float billMoney;//开票金额
        /**
         * Server paths of the invoice pictures, comma separated; empty while none is uploaded.
         */
        private String billingPicture;

        public String getOpenBillSerialNo() {
            return openBillSerialNo;
        }

        public String getBillDateTime() {
            return billDateTime;
        }

        public int getBillNumber() {
            return billNumber;
        }

        public float getBillMoney() {
            return billMoney;
        }

        public String getBillingPicture() {
            return billingPicture;
        }
    }
}
