/*
 * Holds a station detail response and lets it pass through an Android Parcel. The outer
 * writeToParcel writes code, message and count and then the ContentBean list through
 * writeTypedList, and the protected Parcel constructor reads them back in the same order,
 * rebuilding each entry through ContentBean.CREATOR. Each ContentBean is made only of String
 * fields, written and read in one fixed sequence. A field added to either class must be written
 * and read at the same position, or all later values shift.
 */
package com.brivirix.gas.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Both this class and ContentBean implement Parcelable, so the whole envelope can go into a
 * Parcel.
 */
public class StationDetailInformationBean implements Parcelable{

    private int code;
    private String message;
    private int count;
    private List<ContentBean> content;

    /**
     * Declared before the fields; being static, its place in the class doesn't change
     * initialisation of the instance fields.
     */
    public static final Creator<StationDetailInformationBean> CREATOR = new Creator<StationDetailInformationBean>() {
        @Override
        public StationDetailInformationBean createFromParcel(Parcel in) {
            return new StationDetailInformationBean(in);
        }

        @Override
        public StationDetailInformationBean[] newArray(int size) {
            return new StationDetailInformationBean[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is int, String, int, list; the Parcel constructor below must match it
        // exactly.
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeInt(this.count);
        // Writes the size and then each element through ContentBean.writeToParcel; a null list
        // comes back as null.
        dest.writeTypedList(this.content);
    }

    /**
     * Leaves every field at its default, with content null until set.
     */
    public StationDetailInformationBean() {
    }

    /**
     * Only reached through CREATOR; it reads in the order writeToParcel wrote, so swapping two
     * reads would put count into code or the reverse.
     */
    protected StationDetailInformationBean(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.count = in.readInt();
        // Depends on ContentBean.CREATOR to rebuild each element into a new ArrayList.
        this.content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    /**
     * Station record made only of strings.
     */
    public static class ContentBean implements Parcelable {

        /**
         * The outer class's createTypedArrayList uses this CREATOR, so it must stay public, static
         * and named CREATOR.
         */
        public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
            @Override
            public ContentBean createFromParcel(Parcel in) {
                return new ContentBean(in);
            }

            @Override
            public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };
        /**
         * All sixteen fields are Strings, including the price, grade and flag values, so callers
         * must parse any number or yes/no value themselves.
         */
        private String stationImg;
        private String stationNo;
        private String stationName;
        private String evaluateGrade;
        private String stationAddress;
        private String stationHotline;
        private String stationQcCodePath;
        private String stationOperateType;
        private String stationNotice;
        private String stationHeadImg;
        /**
         * A String rather than a boolean, so its meaning depends on the text stored.
         */
        private String isTwentyFourth;
        private String stationFuelUnit;
        /**
         * Price values are kept as text; this and the next field must be parsed before any
         * arithmetic.
         */
        private String stationPrice;
        private String executionNewPrice;
        private String stationBillingTime;
        private String billingFlag;

        public String getStationImg() {
            return stationImg;
        }

        public void setStationImg(String stationImg) {
            this.stationImg = stationImg;
        }

        public String getStationNo() {
            return stationNo;
        }

        public void setStationNo(String stationNo) {
            this.stationNo = stationNo;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String getEvaluateGrade() {
            return evaluateGrade;
        }

        public void setEvaluateGrade(String evaluateGrade) {
            this.evaluateGrade = evaluateGrade;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        public void setStationAddress(String stationAddress) {
            this.stationAddress = stationAddress;
        }

        public String getStationHotline() {
            return stationHotline;
        }

        public void setStationHotline(String stationHotline) {
            this.stationHotline = stationHotline;
        }

        public String getStationQcCodePath() {
            return stationQcCodePath;
        }

        public void setStationQcCodePath(String stationQcCodePath) {
            this.stationQcCodePath = stationQcCodePath;
        }

        public String getStationOperateType() {
            return stationOperateType;
        }

        public void setStationOperateType(String stationOperateType) {
            this.stationOperateType = stationOperateType;
        }

        public String getStationNotice() {
            return stationNotice;
        }

        public void setStationNotice(String stationNotice) {
            this.stationNotice = stationNotice;
        }

        public String getStationHeadImg() {
            return stationHeadImg;
        }

        public void setStationHeadImg(String stationHeadImg) {
            this.stationHeadImg = stationHeadImg;
        }

        public String getIsTwentyFourth() {
            return isTwentyFourth;
        }

        public void setIsTwentyFourth(String isTwentyFourth) {
            this.isTwentyFourth = isTwentyFourth;
        }

        public String getStationFuelUnit() {
            return stationFuelUnit;
        }

        public void setStationFuelUnit(String stationFuelUnit) {
            this.stationFuelUnit = stationFuelUnit;
        }

        public String getStationPrice() {
            return stationPrice;
        }

        public void setStationPrice(String stationPrice) {
            this.stationPrice = stationPrice;
        }

        public String getExecutionNewPrice() {
            return executionNewPrice;
        }

        public void setExecutionNewPrice(String executionNewPrice) {
            this.executionNewPrice = executionNewPrice;
        }

        public String getStationBillingTime() {
            return stationBillingTime;
        }

        public void setStationBillingTime(String stationBillingTime) {
            this.stationBillingTime = stationBillingTime;
        }

        public String getBillingFlag() {
            return billingFlag;
        }

        public void setBillingFlag(String billingFlag) {
            this.billingFlag = billingFlag;
        }

        /**
         * Returns 0 because no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the sixteen Strings in declaration order; the Parcel constructor reads them
            // in the same order, and a mismatch would put, say, the station name into stationNo.
            dest.writeString(this.stationImg);
            dest.writeString(this.stationNo);
            dest.writeString(this.stationName);
            dest.writeString(this.evaluateGrade);
            dest.writeString(this.stationAddress);
            dest.writeString(this.stationHotline);
            dest.writeString(this.stationQcCodePath);
            dest.writeString(this.stationOperateType);
            dest.writeString(this.stationNotice);
            dest.writeString(this.stationHeadImg);
            dest.writeString(this.isTwentyFourth);
            dest.writeString(this.stationFuelUnit);
            dest.writeString(this.stationPrice);
            dest.writeString(this.executionNewPrice);
            dest.writeString(this.stationBillingTime);
            dest.writeString(this.billingFlag);
        }

        /**
         * Leaves all sixteen fields null until set.
         */
        public ContentBean() {
        }

        /**
         * Sixteen readString calls in the same order as writeToParcel; removing one shifts every
         * later value into the wrong field.
         */
        protected ContentBean(Parcel in) {
            this.stationImg = in.readString();
            this.stationNo = in.readString();
            this.stationName = in.readString();
            this.evaluateGrade = in.readString();
            this.stationAddress = in.readString();
            this.stationHotline = in.readString();
            this.stationQcCodePath = in.readString();
            this.stationOperateType = in.readString();
            this.stationNotice = in.readString();
            this.stationHeadImg = in.readString();
            this.isTwentyFourth = in.readString();
            this.stationFuelUnit = in.readString();
            this.stationPrice = in.readString();
            this.executionNewPrice = in.readString();
            this.stationBillingTime = in.readString();
            this.billingFlag = in.readString();
        }
    }
}
