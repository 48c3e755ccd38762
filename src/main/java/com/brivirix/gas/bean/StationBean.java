/*
 * Holds the user's stations: a code and one Parcelable entry per station with number, name and
 * address. writeToParcel and the Parcel constructor move the three strings in one fixed order,
 * which lets an entry ride in an Intent and be rebuilt on arrival.
 */
package com.brivirix.gas.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** The stations of the signed-in user (StationService.queryStationList). */
public class StationBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One station; passed to GasStationInformationActivity as its "data" extra.
     */
    public static class ContentBean implements Parcelable {
        /**
         * Android calls this to rebuild single entries and arrays of them from a Parcel.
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
        private String stationNo;
        private String stationName;
        private String stationAddress;

        public String getStationNo() {
            return stationNo;
        }

        public String getStationName() {
            return stationName;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match the Parcel constructor; a new field needs the same position in
            // both.
            dest.writeString(this.stationNo);
            dest.writeString(this.stationName);
            dest.writeString(this.stationAddress);
        }

        /**
         * writeString accepts null and readString returns it, so a missing name survives the trip.
         */
        protected ContentBean(Parcel in) {
            this.stationNo = in.readString();
            this.stationName = in.readString();
            this.stationAddress = in.readString();
        }
    }
}
