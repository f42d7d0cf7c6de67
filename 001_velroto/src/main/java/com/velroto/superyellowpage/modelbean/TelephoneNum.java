/*
 * Describes one phone number together with its description, source, type code, ranking and flag.
 * It moves through a Parcel as three strings, two ints and one string, in that order. It is also
 * marked Serializable. RecognitionTelephone holds it both as its main number and inside its list
 * of other numbers.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TelephoneNum implements Parcelable, Serializable {
    
    private String telDesc;//留空，APP会根据type作映射显示
    private String telNum;
    private String telSource;
    private int telType;//缺省为0（其它）； 1 – 固话、2 – 传真、3 – 手机、4 – 手机短号(130等类型通配码)、5-VoIP号码；400或800及其它号码或分机 -> 0，
    //对于700、850，指定type，APP显示固定字符串“集团电话”
    private int telRanking;//短号、10011等关键电话号码，置顶排前
    private String telFlag;//短号、10011
    
    public TelephoneNum() {
    }
    
    /**
     * CREATOR calls this constructor. It reads the six fields through readFromParcel.
     */
    protected TelephoneNum(Parcel in) {
        readFromParcel(in);
    }
    
    public String getTelDesc() {
        return telDesc;
    }
    
    public void setTelDesc(String telDesc) {
        this.telDesc = telDesc;
    }
    
    public String getTelNum() {
        return telNum;
    }
    
    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }
    
    public String getTelSource() {
        return telSource;
    }
    
    public void setTelSource(String telSource) {
        this.telSource = telSource;
    }
    
    public int getTelType() {
        return telType;
    }
    
    public void setTelType(int telType) {
        this.telType = telType;
    }
    
    public int getTelRanking() {
        return telRanking;
    }
    
    public void setTelRanking(int telRanking) {
        this.telRanking = telRanking;
    }
    
    public String getTelFlag() {
        return telFlag;
    }
    
    public void setTelFlag(String telFlag) {
        this.telFlag = telFlag;
    }
    
    /**
     * Prints all six fields in declaration order.
     */
    @Override
    public String toString() {
        return "TelephoneNum [telDesc=" + telDesc + ", telNum=" + telNum + ", telSource=" + telSource
                + ", telType=" + telType + ", telRanking=" + telRanking + ", telFlag=" + telFlag + "]";
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the parcel layout. readFromParcel must read the same three strings, then
        // two ints, then the flag string.
        out.writeString(telDesc);
        out.writeString(telNum);
        out.writeString(telSource);
        out.writeInt(telType);
        out.writeInt(telRanking);
        out.writeString(telFlag);
    }
    
    /**
     * Unlike the other classes in this package, this method is protected rather than private. It
     * reads the six values in the same order writeToParcel writes them.
     */
    protected void readFromParcel(Parcel in) {
        telDesc = in.readString();
        telNum = in.readString();
        telSource = in.readString();
        telType = in.readInt();
        telRanking = in.readInt();
        telFlag = in.readString();
    }
    
    /**
     * Android finds this static field by name when rebuilding a TelephoneNum. This includes
     * elements of the otherTels list in RecognitionTelephone.
     */
    public static final Parcelable.Creator<TelephoneNum> CREATOR = new Parcelable.Creator<TelephoneNum>() {
        public TelephoneNum createFromParcel(Parcel in) {
            return new TelephoneNum(in);
        }
        
        public TelephoneNum[] newArray(int size) {
            return new TelephoneNum[size];
        }
    };
    
}
