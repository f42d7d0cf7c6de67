/*
 * Records a number the user has marked with a tag, plus an upload status. It passes them through a
 * Parcel as two strings followed by one int, and reads them back in that order.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标记号码
 */
public class TagTelephone implements Parcelable {
    
    private String number;
    
    private String markTag;
    
    /**
     * Starts at 0 for new objects. The setter stores any int without checking it.
     */
    private int uploaded = 0;
    
    public TagTelephone(){}
    
    /**
     * CREATOR calls this constructor. It reads the number, the tag and the upload status in the
     * order writeToParcel wrote them.
     */
    public TagTelephone(Parcel in) {
        readFromParcel(in);
    }
    
    public String getNumber() {
        return number;
    }
    
    public void setNumber(String number) {
        this.number = number;
    }
    
    public String getMarkTag() {
        return markTag;
    }
    
    public void setMarkTag(String markTag) {
        this.markTag = markTag;
    }
    
    public int getUploaded() {
        return uploaded;
    }
    
    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Three values in a fixed order. readFromParcel must read the strings first and then the
        // int.
        out.writeString(number);
        out.writeString(markTag);
        out.writeInt(uploaded);
    }

    private void readFromParcel(Parcel in) {
        number = in.readString();
        markTag = in.readString();
        uploaded = in.readInt();
    }
  
    public static final Parcelable.Creator<TagTelephone> CREATOR = new Parcelable.Creator<TagTelephone>() {
        public TagTelephone createFromParcel(Parcel in) {
            return new TagTelephone(in);
        }

        public TagTelephone[] newArray(int size) {
            return new TagTelephone[size];
        }
    };

    /**
     * Prints all three fields, and null strings show as the text null.
     */
    @Override
    public String toString() {
        return "TagTelephone [number=" + number + ", markTag=" + markTag
                + ", uploaded=" + uploaded + "]";
    }
}
