package com.brivirix.gas.bean;

/** One label and value row of the bill detail list. */
public class BillDetailItemBean {
    private String label;
    private String value;

    public BillDetailItemBean(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
