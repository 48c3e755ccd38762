/*
 * Holds an invoice list response: an envelope with code, message, count and content, where each
 * ContentBean row carries bill fields plus a selection flag. It is a plain getter/setter holder
 * with no parceling or logic, so every value stays as it was set and nothing checks count against
 * the list size.
 */
package com.brivirix.gas.bean;

import java.util.List;

/**
 * Response envelope for the invoice list.
 */
public class InvoiceListBean {

    private int code;
    private String message;
    private int count;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public static class ContentBean {

        /**
         * Unlike the int ids in other beans, this id is a String.
         */
        private String id;
        private String billCreateTime;
        private int orderOfBillNumber;//开票订单条数
        private int stationOfCompany;//开票分公司
        private int billState;//开票状态
        private String billSerialNo;//开票申请流水号
        /**
         * Stored as float, so sums with many decimal places lose precision when read back through
         * getBillSumMoney.
         */
        private float billSumMoney;//开票总金额

        /**
         * Selection flag kept beside the row data.
         */
        private boolean isSelected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBillCreateTime() {
            return billCreateTime;
        }

        public void setBillCreateTime(String billCreateTime) {
            this.billCreateTime = billCreateTime;
        }

        public int getOrderOfBillNumber() {
            return orderOfBillNumber;
        }

        public void setOrderOfBillNumber(int orderOfBillNumber) {
            this.orderOfBillNumber = orderOfBillNumber;
        }

        public int getStationOfCompany() {
            return stationOfCompany;
        }

        public void setStationOfCompany(int stationOfCompany) {
            this.stationOfCompany = stationOfCompany;
        }

        public int getBillState() {
            return billState;
        }

        public void setBillState(int billState) {
            this.billState = billState;
        }

        public String getBillSerialNo() {
            return billSerialNo;
        }

        public void setBillSerialNo(String billSerialNo) {
            this.billSerialNo = billSerialNo;
        }

        public float getBillSumMoney() {
            return billSumMoney;
        }

        public void setBillSumMoney(float billSumMoney) {
            this.billSumMoney = billSumMoney;
        }

        /**
         * The accessors follow boolean bean naming (isSelected and setSelected) while the field
         * itself is also named isSelected; the flag starts false and changes only through
         * setSelected.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
