/*
 * Holds the answer for one invoice: a code and a content list whose entry gives the company, the
 * invoice serial number and amount as text, and how many bills it covers with their serial
 * numbers. It also gives the contact and phone, and the courier with its tracking number. Fields
 * are only read through getters after Gson fills them.
 */
package com.brivirix.gas.bean;

import java.util.List;

/**
 * The detail of one invoice, with its delivery information.
 */
public class InvoiceDetailBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String companyName;
        private String companyNo;
        private String billSerialNo;//开票流水号
        private String billMoney;//开票金额
        private int billNumber;//开票账单条数
        private String billSerialDetail;//账单流水号，逗号分隔
        private String billPerson;
        private String billPersonTel;
        private String expressCompany;
        private String expressNum;
        /**
         * Server paths of the delivery pictures, comma separated; empty while none is uploaded.
         */
        private String expressPicture;

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyNo() {
            return companyNo;
        }

        public String getBillSerialNo() {
            return billSerialNo;
        }

        /**
         * Text, unlike the float amount in InvoiceManagementBean, so parse before arithmetic.
         */
        public String getBillMoney() {
            return billMoney;
        }

        public int getBillNumber() {
            return billNumber;
        }

        public String getBillSerialDetail() {
            return billSerialDetail;
        }

        public String getBillPerson() {
            return billPerson;
        }

        public String getBillPersonTel() {
            return billPersonTel;
        }

        public String getExpressCompany() {
            return expressCompany;
        }

        public String getExpressNum() {
            return expressNum;
        }

        /**
         * Check for empty before splitting: "".split(",") gives one empty element, while
         * "a.jpg,b.jpg" gives two paths.
         */
        public String getExpressPicture() {
            return expressPicture;
        }
    }
}
