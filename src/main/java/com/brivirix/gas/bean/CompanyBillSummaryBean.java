package com.brivirix.gas.bean;

import java.util.List;

/**
 * A summary of a gas company's bills (BillService.searchCompanyBillOrder and
 * queryCompanyBillSummary, which no screen calls yet).
 */
public class CompanyBillSummaryBean {
    private int code;
    private List<Object> content;

    public int getCode() {
        return code;
    }

    public List<Object> getContent() {
        return content;
    }
}
