/*
 * Holds everything shown about a recognised phone number. This covers the merchant's name, main
 * number and other numbers, the location, address and images, web links, ratings and coordinates,
 * and local favorite and history markers. It moves between Android components through a Parcel,
 * where writeToParcel and readFromParcel walk the same 28 values in the same order. The list of
 * other numbers is kept as a List inside the object but exposed as an array. A null or empty array
 * stores an empty list, and an empty list gives back null.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecognitionTelephone implements Parcelable {
    
    private String id;
    
    private String name;
    
    /**
     * The main number is written as a nested Parcelable, so a null value survives the round trip
     * as null.
     */
    private TelephoneNum tel;
    
    private String location;  //来电归属地
    
    private String logo;  //小头像
    
    private String largeImage;  //大头像
    
    private String cityName;
    
    private String districtName;
    
    private String address;
    
    private String website;  //商户网址
    
    private String intro;  //商户简介
    
    private String url;
    
    /**
     * Kept as a List but exposed as an array through getOtherTels and setOtherTels. Only the
     * parcel methods and toString touch the List itself.
     */
    private List<TelephoneNum> otherTels;
    
    /**
     * Written with writeParcelable, so TelephoneFlag is Parcelable. Its class is resolved through
     * this class's loader when read back.
     */
    private TelephoneFlag flag;
    
    private int auth;
    
    private String cityId;
    private String districtId;
    
    private long dateTime; // last update time
    
    private int highRisk;
    
    /**
     * Both coordinates are doubles, written lat first and lng second.
     */
    private double lat, lng;
    
    private String slogan;
    private String weibo;
    
    private float score;
    private String price;
    
    /**
     * For new objects the favorites count and historyTime both start at 0. They are carried
     * through the Parcel like every other field.
     */
    private int favorites = 0; //收藏
    private long historyTime = 0;
    
    private String sloganImg;
    public String getSloganImg() {
        return sloganImg;
    }

    public void setSloganImg(String sloganImg) {
        this.sloganImg = sloganImg;
    }
    public long getHistoryTime() {
        return historyTime;
    }
    
    public void setHistoryTime(long time) {
        historyTime = time;
    }
    public int getFavorites() {
        return favorites;
    }
    
    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }
    
    public RecognitionTelephone() {
    }
    
    /**
     * CREATOR calls this constructor. It expects the Parcel to be positioned at data written by
     * writeToParcel.
     */
    protected RecognitionTelephone(Parcel in) {
        readFromParcel(in);
    }
    
    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public long getDateTime() {
        return dateTime;
    }
    
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }
    
    public int getHighRisk() {
        return highRisk;
    }
    
    public void setHighRisk(int highRisk) {
        this.highRisk = highRisk;
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TelephoneNum getTel() {
        return tel;
    }

    public void setTel(TelephoneNum tel) {
        this.tel = tel;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String telLocation) {
        this.location = telLocation;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Copies the list into a new array of exactly its size. A null list and an empty list both
     * give null, so callers must test for null rather than for length zero. For example, a list of
     * two numbers returns a two-element array, but after setOtherTels(null) this returns null.
     */
    public TelephoneNum[] getOtherTels() {
        if (otherTels != null && otherTels.size() > 0) {
            return otherTels.toArray(new TelephoneNum[otherTels.size()]);
        }
        return null;
    }

    /**
     * A non-empty array is wrapped with Arrays.asList, which gives a fixed-size list backed by
     * that array. Later writes into the caller's array show through, and the list cannot grow. A
     * null or empty array stores a new empty ArrayList instead of null.
     */
    public void setOtherTels(TelephoneNum[] otherTels) {
        if (otherTels != null && otherTels.length > 0) {
            this.otherTels = Arrays.asList(otherTels);
        } else {
            this.otherTels = new ArrayList<TelephoneNum>();
        }
    }

    public TelephoneFlag getFlag() {
        return flag;
    }

    public void setFlag(TelephoneFlag flag) {
        this.flag = flag;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Prints all 28 fields. otherTels is printed through the List's own toString, so each number
     * appears through TelephoneNum.toString.
     */
    @Override
    public String toString() {
        return "RecognitionTelephone [id=" + id + 
                                    ", name=" + name +
                                  ", tel=" + tel +
                                  ", location=" + location +
                                  ", logo=" + logo +
                                  ", largeImage=" + largeImage +
                                  ", cityName=" + cityName +
                                  ", districtName=" + districtName +
                                  ", address=" + address +
                                  ", website=" + website +
                                  ", intro=" + intro +
                                  ", url=" + url + 
                                  ", otherTels=" + otherTels +
                                  ", flag=" + flag + 
                                  ", auth=" + auth +
                                  ", cityId=" + cityId +
                                  ", districtId=" + districtId +
                                  ", dateTime="
                + dateTime + ", highRisk=" + highRisk + ", lat=" + lat +
                                  ", lng=" + lng +
                                  ", slogan=" + slogan +
                                  ", weibo=" + weibo + 
                                  ", sloganImg="+ sloganImg + 
                                  ", favorites="+ favorites +
                                  ", historyTime="+ historyTime + 
                                  ", score="+ score + 
                                  ", price="+ price + "]";
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This sequence is the parcel layout: 28 values of fixed types. readFromParcel reads them
        // in the same order, so a field added here must be read at the same position there.
        out.writeString(id);
        out.writeString(name);
        out.writeParcelable(tel, 0);
        out.writeString(location);
        out.writeString(logo);
        out.writeString(largeImage);
        out.writeString(cityName);
        out.writeString(districtName);
        out.writeString(address);
        out.writeString(website);
        out.writeString(intro);
        out.writeString(url);
        // writeList writes each element with its type, so a list made by Arrays.asList and an
        // ArrayList are written the same way.
        out.writeList(otherTels);
        out.writeParcelable(flag, 0);
        out.writeInt(auth);
        out.writeString(cityId);
        out.writeString(districtId);
        out.writeLong(dateTime);
        out.writeInt(highRisk);
        out.writeDouble(lat);
        out.writeDouble(lng);
        out.writeString(slogan);
        out.writeString(weibo);
        // score is a float and needs writeFloat to match readFloat. Writing it as a double would
        // shift every value after it.
        out.writeFloat(score);
        out.writeString(price);
        out.writeInt(favorites);
        out.writeLong(historyTime);
        out.writeString(sloganImg);
    }

    /**
     * Restores the fields in writeToParcel's order. otherTels comes back as an ArrayList built by
     * readArrayList, or as null if null was written.
     */
    private void readFromParcel(Parcel in) {
            id = in.readString();
            name = in.readString();
            tel = in.readParcelable(getClass().getClassLoader());
            location = in.readString();
            logo = in.readString();
            largeImage = in.readString();
            cityName = in.readString();
            districtName = in.readString();
            address = in.readString();
            website = in.readString();
            intro = in.readString();
            url = in.readString();
            // Nested values are resolved with this class's loader, which must be able to see
            // TelephoneNum and TelephoneFlag.
            otherTels = in.readArrayList(getClass().getClassLoader());
            flag = in.readParcelable(getClass().getClassLoader());
            auth = in.readInt();
            cityId = in.readString();
            districtId = in.readString();
            dateTime = in.readLong();
            highRisk = in.readInt();
            lat = in.readDouble();
            lng = in.readDouble();
            slogan = in.readString();
            weibo = in.readString();
            score = in.readFloat();
            price = in.readString();
            favorites = in.readInt();
            historyTime = in.readLong();
            sloganImg = in.readString();
    }
  
    public static final Parcelable.Creator<RecognitionTelephone> CREATOR = new Parcelable.Creator<RecognitionTelephone>() {
        public RecognitionTelephone createFromParcel(Parcel in) {
            return new RecognitionTelephone(in);
        }

        public RecognitionTelephone[] newArray(int size) {
            return new RecognitionTelephone[size];
        }
    };
}
