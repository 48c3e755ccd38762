/*
 * Holds an order detail response: the usual code, message, count and content envelope around
 * ContentBean rows with order, station and payment fields. There is no logic; every accessor reads
 * or writes one field directly. Only orderPayMoney is numeric among the money values, while gas
 * amount, price and the other money values stay Strings, so any arithmetic must parse them first.
 */
package com.brivirix.gas.bean;

import java.util.List;

/**
 * Response envelope for order details.
 */
public class OrderDetailBean {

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

        private String orderMainNo;
        /**
         * The one money field typed as float here; the other money fields are Strings.
         */
        private float orderPayMoney;
        private int orderGunNo;
        private String stationName;
        private String stationNo;
        private String orderState;
        private String gasAmount;
        private String executePrice;
        private String orderPayType;
        private String orderDriverFavorMoney;
        private String orderPayStationGasMoney;
        /**
         * Held as int, unlike the String money fields around it.
         */
        private int orderMoneyCount;
        /**
         * This field and the next are spelled differently (Mahine and Mahcine); their accessor
         * names copy those spellings, so renaming either field also renames its getter and setter.
         */
        private String orderMahineMoney;
        private String orderMahcineMoneyDetail;
        private String orderOperatorTime;
        /**
         * Left null until set; holds its amounts as Strings.
         */
        private List<String> tradeMoneies;

        public String getOrderMainNo() {
            return orderMainNo;
        }

        public void setOrderMainNo(String orderMainNo) {
            this.orderMainNo = orderMainNo;
        }

        public float getOrderPayMoney() {
            return orderPayMoney;
        }

        public void setOrderPayMoney(float orderPayMoney) {
            this.orderPayMoney = orderPayMoney;
        }

        public int getOrderGunNo() {
            return orderGunNo;
        }

        public void setOrderGunNo(int orderGunNo) {
            this.orderGunNo = orderGunNo;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String getStationNo() {
            return stationNo;
        }

        public void setStationNo(String stationNo) {
            this.stationNo = stationNo;
        }

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getGasAmount() {
            return gasAmount;
        }

        public void setGasAmount(String gasAmount) {
            this.gasAmount = gasAmount;
        }

        public String getExecutePrice() {
            return executePrice;
        }

        public void setExecutePrice(String executePrice) {
            this.executePrice = executePrice;
        }

        public String getOrderPayType() {
            return orderPayType;
        }

        public void setOrderPayType(String orderPayType) {
            this.orderPayType = orderPayType;
        }

        public String getOrderDriverFavorMoney() {
            return orderDriverFavorMoney;
        }

        public void setOrderDriverFavorMoney(String orderDriverFavorMoney) {
            this.orderDriverFavorMoney = orderDriverFavorMoney;
        }

        public String getOrderPayStationGasMoney() {
            return orderPayStationGasMoney;
        }

        public void setOrderPayStationGasMoney(String orderPayStationGasMoney) {
            this.orderPayStationGasMoney = orderPayStationGasMoney;
        }

        public int getOrderMoneyCount() {
            return orderMoneyCount;
        }

        public void setOrderMoneyCount(int orderMoneyCount) {
            this.orderMoneyCount = orderMoneyCount;
        }

        public String getOrderMahineMoney() {
            return orderMahineMoney;
        }

        public void setOrderMahineMoney(String orderMahineMoney) {
            this.orderMahineMoney = orderMahineMoney;
        }

        public String getOrderMahcineMoneyDetail() {
            return orderMahcineMoneyDetail;
        }

        public void setOrderMahcineMoneyDetail(String orderMahcineMoneyDetail) {
            this.orderMahcineMoneyDetail = orderMahcineMoneyDetail;
        }

        public String getOrderOperatorTime() {
            return orderOperatorTime;
        }

        public void setOrderOperatorTime(String orderOperatorTime) {
            this.orderOperatorTime = orderOperatorTime;
        }

        /**
         * Returns the stored list reference itself, so changes a caller makes to it show up in
         * this bean.
         */
        public List<String> getTradeMoneies() {
            return tradeMoneies;
        }

        /**
         * Keeps the given list reference without copying it.
         */
        public void setTradeMoneies(List<String> tradeMoneies) {
            this.tradeMoneies = tradeMoneies;
        }
    }
}
