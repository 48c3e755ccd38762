/*
 * Holds the answer for one company bill: a code and a content list whose entry gives the company,
 * the bill serial number, the review state, the total as text, two counts, the create time, the
 * period and the last operator. Only getters exist, so the values are what Gson wrote from the
 * JSON.
 */
package com.brivirix.gas.bean;

import java.util.List;

/**
 * The detail of one gas company bill, which gathers the company's station bills of a period; the
 * content holds that one bill.
 */
public class CompanyBillDetailBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    /**
     * Null when the answer has no content key, so check before taking the first entry.
     */
    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String companyNo;
        private String companyName;
        private String billSerialNo;
        /**
         * Review state: 0 not reviewed, 1 disputed, 3 reviewed.
         */
        private int billState;
        /**
         * The amount as the server writes it, e.g. "1234.5".
         */
        private String billSumMoney;
        private int stationOfCompany;
        private int orderOfBillNumber;
        private String billCreateTime;
        private String billBeginTime;
        private String billEndTime;
        private String operator;
        private String operatorTime;
        private String remark;

        public String getCompanyNo() {
            return companyNo;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getBillSerialNo() {
            return billSerialNo;
        }

        /**
         * A bill whose JSON lacks billState reads as 0, which the state table maps to not
         * reviewed.
         */
        public int getBillState() {
            return billState;
        }

        /**
         * Text, so parse before summing: Float.parseFloat gives 1234.5 for "1234.5" and throws on
         * null or an empty string.
         */
        public String getBillSumMoney() {
            return billSumMoney;
        }

        public int getStationOfCompany() {
            return stationOfCompany;
        }

        public int getOrderOfBillNumber() {
            return orderOfBillNumber;
        }

        public String getBillCreateTime() {
            return billCreateTime;
        }

        public String getBillBeginTime() {
            return billBeginTime;
        }

        public String getBillEndTime() {
            return billEndTime;
        }

        public String getOperator() {
            return operator;
        }

        public String getOperatorTime() {
            return operatorTime;
        }

        public String getRemark() {
            return remark;
        }
    }
}
