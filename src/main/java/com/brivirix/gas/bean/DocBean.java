/*
 * Holds a response envelope (result code, message, count) and a list of ContentBean entries, and
 * lets both levels pass through an Android Parcel. The outer writeToParcel writes its three
 * scalars and then hands the list to writeTypedList, which calls each entry's own writeToParcel.
 * Reading runs the same path backwards: the CREATOR builds the outer object through the protected
 * Parcel constructor, which rebuilds the list through ContentBean.CREATOR. Each class's write
 * order and read order must match field for field, or values land in the wrong fields.
 */
package com.brivirix.gas.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response envelope holding a list of dictionary entries.
 */
public class DocBean implements Parcelable {

    private int code;
    private String message;
    private int count;
    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list across the parcel as
     * null rather than as an empty list.
     */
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
        // Returns 0 because no field holds a file descriptor; the same holds for ContentBean.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These four writes fix the wire order int, String, int, list, which the Parcel
        // constructor below reads back in the same sequence.
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeInt(this.count);
        // Writes the element count and then each entry through ContentBean.writeToParcel, so
        // adding a field to ContentBean needs no change here.
        dest.writeTypedList(this.content);
    }

    public DocBean() {
    }

    /**
     * Reached through CREATOR.createFromParcel; reading a field out of turn would shift every
     * later value, for example putting the count into code.
     */
    protected DocBean(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.count = in.readInt();
        // Needs ContentBean.CREATOR to build each element; the list comes back as a new ArrayList,
        // not the list that was written.
        this.content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    /**
     * The Parcelable framework looks up this static field by name, so it must stay public, static
     * and named CREATOR; newArray only allocates an empty array of the asked size.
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
     * One dictionary entry.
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Wire order is int, four Strings, int; the Parcel constructor below must keep this
            // exact sequence, and a new field must go in at the same spot in both.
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

        /**
         * The outer DocBean's createTypedArrayList uses this CREATOR, so removing or renaming it
         * breaks unparceling of the whole envelope.
         */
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
