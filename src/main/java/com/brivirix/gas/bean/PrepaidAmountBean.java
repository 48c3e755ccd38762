package com.brivirix.gas.bean;

import java.util.List;

/**
 * The company's prepaid balance; a settlement type of "-1" means the company settles by prepayment.
 */
public class PrepaidAmountBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String settlementType;
        private String currentAmount;

        public String getSettlementType() {
            return settlementType;
        }

        public String getCurrentAmount() {
            return currentAmount;
        }
    }
}
