/*
 * Holds the answer for one station bill: a code and a content list whose entry gives the company
 * and station, the serial number, the pay, review and invoice states, the total as text, the order
 * count, the period and the last operator. The three states are separate ints, so one bill can be
 * paid (billStatus 1), disputed (billState 1) and not invoiced (isOpenBill 0) at once.
 */
package com.brivirix.gas.bean;

import java.util.List;

/**
 * The detail of one station bill; the content holds that one bill.
 */
public class StationBillDetailBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    /**
     * Null when the answer lacks content; check before taking the first entry.
     */
    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String companyNo;
        private String companyName;
        private String stationNo;
        private String stationName;
        private String billSerialNo;
        /**
         * Pay state: 0 not paid, 1 paid.
         */
        private int billStatus;
        /**
         * Review state: 0 not reviewed, 1 disputed, 3 reviewed.
         */
        private int billState;
        /**
         * Invoice state: 0 not invoiced, 1 invoiced.
         */
        private int isOpenBill;
        /**
         * The amount as the server writes it, e.g. "1234.5".
         */
        private String billSumMoney;
        private int orderOfBill;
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

        public String getStationNo() {
            return stationNo;
        }

        public String getStationName() {
            return stationName;
        }

        public String getBillSerialNo() {
            return billSerialNo;
        }

        /**
         * Any of the three states missing from the JSON reads as 0, the first value of its table;
         * here that is not paid.
         */
        public int getBillStatus() {
            return billStatus;
        }

        public int getBillState() {
            return billState;
        }

        public int getIsOpenBill() {
            return isOpenBill;
        }

        /**
         * Text, so parse before arithmetic: Float.parseFloat turns "1234.5" into 1234.5 and throws
         * on null or an empty string.
         */
        public String getBillSumMoney() {
            return billSumMoney;
        }

        public int getOrderOfBill() {
            return orderOfBill;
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
