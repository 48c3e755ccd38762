/*
 * Holds a single-station order summary in three levels: an envelope with code, message, count and
 * content, then ContentBean summaries with station name, address, order count, total money and a
 * system time, then DataBean rows for the orders. No method computes anything, and nothing ties
 * counts or totalMoney to the rows in data, so a caller that needs them to agree must check that
 * itself. The row types differ from OrderDetailBean, with orderState an int and price and money
 * fields floats, so values can't be copied between the two without converting them.
 */
package com.brivirix.gas.bean;

import java.util.List;

/**
 * Not Parcelable, so unlike DocBean it can't be put into a Parcel as it stands.
 */
public class SingleStationOrderSummaryBean {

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

        private String systemTime;
        /**
         * Stored as given; it isn't derived from the size of data.
         */
        private int counts;
        private String stationName;
        /**
         * A float, so a large total with cents may not round-trip exactly.
         */
        private float totalMoney;
        private String stationAddress;
        /**
         * Null until set; each element is one DataBean order row.
         */
        private List<DataBean> data;

        public String getSystemTime() {
            return systemTime;
        }

        public void setSystemTime(String systemTime) {
            this.systemTime = systemTime;
        }

        public int getCounts() {
            return counts;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public float getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(float totalMoney) {
            this.totalMoney = totalMoney;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        public void setStationAddress(String stationAddress) {
            this.stationAddress = stationAddress;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One order row.
         */
        public static class DataBean {

            /**
             * The order key is a String, so numeric formatting is kept as received.
             */
            private String orderNumber;
            private float orderMoney;
            private String orderPayTime;
            private int orderMoneyCount;
            private String driverName;
            private String stationHeadImg;
            private String driverPhone;
            private String headImg;
            /**
             * An int here, while OrderDetailBean holds its orderState as a String.
             */
            private int orderState;
            /**
             * The only quantity in this row kept as a String; the prices and money values beside
             * it are floats.
             */
            private String gasAmount;
            private float executePrice;
            private float orderDriverFavorMoney;
            private float orderPayStationGasMoney;
            /**
             * Mixed-case spelling (MOney) is carried into its getter and setter names, which must
             * stay in step if the field is renamed.
             */
            private float orderMahineMOney;

            /**
             * The accessors come in a different order from the field declarations; the order has
             * no effect on behaviour.
             */
            public String getOrderPayTime() {
                return orderPayTime;
            }

            public void setOrderPayTime(String orderPayTime) {
                this.orderPayTime = orderPayTime;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public String getDriverName() {
                return driverName;
            }

            public void setDriverName(String driverName) {
                this.driverName = driverName;
            }

            public String getDriverPhone() {
                return driverPhone;
            }

            public void setDriverPhone(String driverPhone) {
                this.driverPhone = driverPhone;
            }

            public float getOrderMoney() {
                return orderMoney;
            }

            public void setOrderMoney(float orderMoney) {
                this.orderMoney = orderMoney;
            }

            public int getOrderMoneyCount() {
                return orderMoneyCount;
            }

            public void setOrderMoneyCount(int orderMoneyCount) {
                this.orderMoneyCount = orderMoneyCount;
            }

            public String getStationHeadImg() {
                return stationHeadImg;
            }

            public void setStationHeadImg(String stationHeadImg) {
                this.stationHeadImg = stationHeadImg;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public int getOrderState() {
                return orderState;
            }

            public void setOrderState(int orderState) {
                this.orderState = orderState;
            }

            public String getGasAmount() {
                return gasAmount;
            }

            public void setGasAmount(String gasAmount) {
                this.gasAmount = gasAmount;
            }

            public float getExecutePrice() {
                return executePrice;
            }

            public void setExecutePrice(float executePrice) {
                this.executePrice = executePrice;
            }

            public float getOrderDriverFavorMoney() {
                return orderDriverFavorMoney;
            }

            public void setOrderDriverFavorMoney(float orderDriverFavorMoney) {
                this.orderDriverFavorMoney = orderDriverFavorMoney;
            }

            public float getOrderPayStationGasMoney() {
                return orderPayStationGasMoney;
            }

            public void setOrderPayStationGasMoney(float orderPayStationGasMoney) {
                this.orderPayStationGasMoney = orderPayStationGasMoney;
            }

            public float getOrderMahineMOney() {
                return orderMahineMOney;
            }

            public void setOrderMahineMOney(float orderMahineMOney) {
                this.orderMahineMOney = orderMahineMOney;
            }
        }
    }
}
