/*
 * Bundles what a merchant offers beyond its listing: a list of group-buy deals, a list of custom
 * menu entries and one review summary. It passes all three through a Parcel. The lists travel with
 * writeList and come back through this class's loader, while the Comments object travels as a
 * nested Parcelable.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商户自定义服务
 */
public class CustomService implements Parcelable {
    private List<Groupon> grouponList;  //团购
    private List<CustomMenu> customList;  //自定义菜单
    private Comments comments;
    public CustomService() {
    }
    protected CustomService(Parcel in) {
        readFromParcel(in);
    }
    
    public List<Groupon> getGrouponList() {
        return grouponList;
    }
    public void setGrouponList(List<Groupon> grouponList) {
        this.grouponList = grouponList;
    }
    public List<CustomMenu> getCustomList() {
        return customList;
    }
    public void setCustomList(List<CustomMenu> customList) {
        this.customList = customList;
    }
    public Comments getComments() {
        return comments;
    }
    public void setComments(Comments comments) {
        this.comments = comments;
    }
    /**
     * This is an alias of getComments. Both pairs of methods use the same field, so setting
     * through one pair changes what the other pair returns.
     */
    public Comments getDianPingBean() {
        return comments;
    }
    public void setDianPingBean(Comments comments) {
        this.comments = comments;
    }
    @Override
    public String toString() {
        return "CustomService [grouponList=" + grouponList +
                ", customList=" + customList + ", comments=" + comments +
                "]";
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeList records the type of each element next to its value, so Groupon and CustomMenu
        // elements must be types a Parcel can write. A null list is read back as null.
        out.writeList(grouponList);
        out.writeList(customList);
        out.writeParcelable(comments, 0);
    }
    private void readFromParcel(Parcel in) {
        // readArrayList returns an untyped ArrayList, and the assignment does not check element
        // types. A wrongly typed element would only fail later, when it is used.
        grouponList = in.readArrayList(getClass().getClassLoader());
        customList = in.readArrayList(getClass().getClassLoader());
        comments = in.readParcelable(getClass().getClassLoader());
    }
    public static final Parcelable.Creator<CustomService> CREATOR = new Parcelable.Creator<CustomService>() {
        public CustomService createFromParcel(Parcel in) {
            return new CustomService(in);
        }
        
        public CustomService[] newArray(int size) {
            return new CustomService[size];
        }
    };
}
