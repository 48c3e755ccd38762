package com.brivirix.gas.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response envelope holding a list of dictionary entries. It is parcelable so the whole result can
 * be written to a Parcel as one object.
 */
public class DocBean implements Parcelable {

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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel format: code, message, count, then the list. The Parcel
     * constructor reads in this same order, so a change here must be made there too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeInt(this.count);
        // A null list is written as a marker length, and createTypedArrayList turns that back into
        // null. A null list therefore comes back as null, not as an empty list.
        dest.writeTypedList(this.content);
    }

    public DocBean() {
    }

    /**
     * Reads by position, not by name. One extra or missing read shifts every field after it.
     */
    protected DocBean(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.count = in.readInt();
        this.content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    /**
     * Android rebuilds the bean through this exact public static field name.
     */
    public static final Parcelable.Creator<DocBean> CREATOR = new Parcelable.Creator<DocBean>() {
        @Override
        public DocBean createFromParcel(Parcel source) {
            return new DocBean(source);
        }

        @Override
        public DocBean[] newArray(int size) {
            return new DocBean[size];
        }
    };

    /**
     * One dictionary entry. Its writeToParcel and Parcel constructor must stay in step, or the
     * outer list cannot be read back.
     */
    public static class ContentBean implements Parcelable {

        private int id;
        private String dictdata_Name;
        private String dictdata_Value;
        private String dictdata_Value_E;
        private String dictdata_Name_E;
        private int dict_Id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDictdata_Name() {
            return dictdata_Name;
        }

        public void setDictdata_Name(String dictdata_Name) {
            this.dictdata_Name = dictdata_Name;
        }

        public String getDictdata_Value() {
            return dictdata_Value;
        }

        public void setDictdata_Value(String dictdata_Value) {
            this.dictdata_Value = dictdata_Value;
        }

        public String getDictdata_Value_E() {
            return dictdata_Value_E;
        }

        public void setDictdata_Value_E(String dictdata_Value_E) {
            this.dictdata_Value_E = dictdata_Value_E;
        }

        public String getDictdata_Name_E() {
            return dictdata_Name_E;
        }

        public void setDictdata_Name_E(String dictdata_Name_E) {
            this.dictdata_Name_E = dictdata_Name_E;
        }

        public int getDict_Id() {
            return dict_Id;
        }

        public void setDict_Id(int dict_Id) {
            this.dict_Id = dict_Id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is int, four strings, int. Swapping two of the strings still reads without
         * error, but each value lands in the other field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.dictdata_Name);
            dest.writeString(this.dictdata_Value);
            dest.writeString(this.dictdata_Value_E);
            dest.writeString(this.dictdata_Name_E);
            dest.writeInt(this.dict_Id);
        }

        public ContentBean() {
        }

        protected ContentBean(Parcel in) {
            this.id = in.readInt();
            this.dictdata_Name = in.readString();
            this.dictdata_Value = in.readString();
            this.dictdata_Value_E = in.readString();
            this.dictdata_Name_E = in.readString();
            this.dict_Id = in.readInt();
        }

        public static final Parcelable.Creator<ContentBean> CREATOR = new Parcelable.Creator<ContentBean>() {
            @Override
            public ContentBean createFromParcel(Parcel source) {
                return new ContentBean(source);
            }

            @Override
            public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };
    }
}
