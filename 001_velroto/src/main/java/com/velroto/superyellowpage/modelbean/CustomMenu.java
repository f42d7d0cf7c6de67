/*
 * Describes one main-menu entry for a merchant: a title, a subtitle, a link, left and right icons,
 * an identifier, the merchant id, a highlight flag and an attached ActionMenu. The entry can be
 * sent through an Android Parcel and is also marked Serializable. writeToParcel and readFromParcel
 * share one fixed field order: seven strings, then the boolean carried as one byte, then the
 * ActionMenu as a nested Parcelable. CREATOR builds new instances through the Parcel constructor.
 */
package com.velroto.superyellowpage.modelbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 自定菜单
 */
public class CustomMenu implements Parcelable, Serializable {
    
    private String title;  //主菜单项名称
    private String subTitle;  //主菜单项右侧的标题
    private String url;  //主菜单项名称对应的链接
    private String icon;  //主菜单项前的图标
    private String iconRight;  //主菜单项后的图标
    private String gid;  //该菜单项的唯一标示符
    private String shopId;  //大众点评的商户ID
    private boolean isHightLight; //主菜单项是否高亮
    
    /**
     * This field is written with writeParcelable, so ActionMenu is itself Parcelable. A null value
     * is written as null and read back as null.
     */
    private ActionMenu actionMenu;
    
    public CustomMenu() {
    }
    
    /**
     * Rebuilds an instance from a Parcel positioned at data written by writeToParcel. CREATOR uses
     * it to make new objects.
     */
    public CustomMenu(Parcel in) {
        readFromParcel(in);
    }
    
    public boolean isHightLight() {
        return isHightLight;
    }


    public void setHightLight(boolean isHightLight) {
        this.isHightLight = isHightLight;
    }

    public String getIconRight() {
        return iconRight;
    }

    public void setIconRight(String iconRight) {
        this.iconRight = iconRight;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getSubTitle() {
        return subTitle;
    }
    
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public String getIcon() {
        return icon;
    }
    
    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    public String getShopId() {
        return shopId;
    }
    
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
    
    public ActionMenu getActionMenu() {
        return actionMenu;
    }
    
    public void setActionMenu(ActionMenu actionMenu) {
        this.actionMenu = actionMenu;
    }
   
    
    @Override
    public String toString() {
        return "CustomMenu [title=" + title + 
                ", subTitle=" + subTitle +
                ", url=" + url +
                ", icon=" + icon +
                ", iconRight=" + iconRight +
                ", gid=" + gid +
                ", shopId=" + shopId + 
                ", actionMenu=" + actionMenu + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(subTitle);
        out.writeString(url);
        out.writeString(icon);
        out.writeString(iconRight);
        out.writeString(gid);
        out.writeString(shopId);
        // The flag travels as a single byte, 1 for true and 0 for false. readFromParcel treats
        // only the byte 1 as true.
        out.writeByte(isHightLight ? (byte) 1 : (byte) 0);
        // writeParcelable also records the nested object's class name, so that readParcelable can
        // find that class's CREATOR on the way back.
        out.writeParcelable(actionMenu, 0);
    }

    private void readFromParcel(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        url = in.readString();
        icon = in.readString();
        iconRight = in.readString();
        gid = in.readString();
        shopId = in.readString();
        isHightLight = in.readByte() == 1;
        // The class loader of CustomMenu is used to find the ActionMenu class. This read must come
        // last, matching where writeToParcel puts it.
        actionMenu = in.readParcelable(getClass().getClassLoader());
    }
  
    public static final Parcelable.Creator<CustomMenu> CREATOR = new Parcelable.Creator<CustomMenu>() {
        public CustomMenu createFromParcel(Parcel in) {
            return new CustomMenu(in);
        }

        public CustomMenu[] newArray(int size) {
            return new CustomMenu[size];
        }
    };
}
