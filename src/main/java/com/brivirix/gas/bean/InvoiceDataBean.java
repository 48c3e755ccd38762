package com.brivirix.gas.bean;

import java.util.List;

/**
 * The data of an invoice about to be asked for: the serial number the server gives it, the
 * amount and count of the chosen bills, and the title and address to write on it.
 */
public class InvoiceDataBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String openBillSerialNo;//开票流水号
        private String paymentDate;//付款日期
        private String billMoney;//开票金额
        private int billNumber;//账单条数
        private String bank;//开户银行
        private String bankAccount;//银行账号
        private String companyName;//发票抬头
        private String creditCode;//统一社会信用代码
        private String taxpayersTax;//纳税人识别号
        private String address;
        private String phone;
        private String sendAddress;//发票寄送地址

        public String getOpenBillSerialNo() {
            return openBillSerialNo;
        }

        public String getPaymentDate() {
            return paymentDate;
        }

        public String getBillMoney() {
            return billMoney;
        }

        public int getBillNumber() {
            return billNumber;
        }

        public String getBank() {
            return bank;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCreditCode() {
            return creditCode;
        }

        public String getTaxpayersTax() {
            return taxpayersTax;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getSendAddress() {
            return sendAddress;
        }
    }
}
