/*
 * Holds one bill row as four Strings set together through the constructor and changed afterwards
 * through the setters. There is no no-arg constructor, so every instance must be built with all
 * four values, and the number and amount stay text with no parsing or checks.
 */
package com.brivirix.gas.bean;

/*
 * Bean对象  BillingManagement 类型的
 * */
public class TestBillingManagementBean {
    private String billNo;//订单号
    private String billData;//开票日期
    private String billNum;//开票数量
    private String billPrice;//开票金额

    /**
     * Stores each argument as given; nulls are accepted and later come back unchanged from the
     * getters.
     */
    public TestBillingManagementBean(String billNo, String billData, String billNum, String billPrice) {
        this.billNo = billNo;
        this.billData = billData;
        this.billNum = billNum;
        this.billPrice = billPrice;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillData() {
        return billData;
    }

    public void setBillData(String billData) {
        this.billData = billData;
    }

    public String getBillNum() {
        return billNum;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public String getBillPrice() {
        return billPrice;
    }

    public void setBillPrice(String billPrice) {
        this.billPrice = billPrice;
    }
}
