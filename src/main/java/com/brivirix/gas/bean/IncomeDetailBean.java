package com.brivirix.gas.bean;

import java.util.List;

/**
 * One payment's detail; the screen shows the first entry of content.
 */
public class IncomeDetailBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String paymentNum;
        // Sent as text; the screen parses it with Float.valueOf.
        private String receivMoney;
        private String paymentDateTime;
        private String bankNum;
        private String paymentPerson;
        private String paymentPersonTel;
        private String billSerialNo;
        // The picture path of the payment certificate; empty when there is none.
        private String remark;

        public String getPaymentNum() {
            return paymentNum;
        }

        public String getReceivMoney() {
            return receivMoney;
        }

        public String getPaymentDateTime() {
            return paymentDateTime;
        }

        public String getBankNum() {
            return bankNum;
        }

        public String getPaymentPerson() {
            return paymentPerson;
        }

        public String getPaymentPersonTel() {
            return paymentPersonTel;
        }

        public String getBillSerialNo() {
            return billSerialNo;
        }

        public String getRemark() {
            return remark;
        }
    }
}
