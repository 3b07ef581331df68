/*
 * Holds the settings for opening one web page: its URL, title, bar style, screen orientation,
 * service phone and a set of display flags. The no-arg constructor sets the defaults, and every
 * other constructor calls it first and then overrides only the values it takes. Getters and
 * setters expose each field. The entity can be passed between components as a Parcelable, where
 * writeToParcel and the CREATOR must read and write the fields in the same order, or as a
 * Serializable.
 */
package com.midanor.hzmetro.jsbridge.entity;

import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WebPageEntity implements Parcelable, Serializable {
    /**
     * Key under which callers can store this entity, for example as an Intent extra.
     */
    public static final String ENTITY_KEY = "WebPageEntity";
    private String pageUrl;
    private String pageTitle;
    /**
     * Written to a parcel as its int code, so it must be non-null when writeToParcel runs.
     */
    private PageStyle pageStyle;
    private   boolean needCache;
    private   boolean needShare;
    private   String servicePhone;
    private   String servicePhoneTitle;
    private boolean hideNavigationBar;
    private boolean showLoadingView;
    private boolean hideBack;
    private boolean floatCode;
    private boolean isTempPage;
    private boolean isInTab;
    /**
     * Holds an ActivityInfo screen-orientation constant; the default is portrait.
     */
    private int orientation;

    /**
     * showLoadingView and hideBack are not assigned here, so they start as false, the Java default
     * for boolean fields.
     */
    public WebPageEntity() {
        pageUrl = "about:blank";
        pageTitle = "";
        pageStyle = PageStyle.TITLEBAR;
        needCache = false;
        needShare = false;
        hideNavigationBar = false;
        floatCode = false;
        servicePhone = "";
        servicePhoneTitle = "";
        isTempPage = false;
        isInTab = false;
        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Keeps the defaults from the no-arg constructor and replaces only the URL and title.
     */
    public WebPageEntity(String pageUrl, String pageTitle) {
        this();
        this.pageUrl = pageUrl;
        this.pageTitle = pageTitle;
    }

    /**
     * The constructors below each add one more argument to the one before: style, then
     * orientation, cache flag, hide-navigation-bar flag and float-code flag.
     */
    public WebPageEntity(String pageUrl, PageStyle pageStyle) {
        this();
        this.pageUrl = pageUrl;
        this.pageStyle = pageStyle;
    }

    public WebPageEntity(String pageUrl, PageStyle pageStyle, int orientation) {
        this();
        this.pageUrl = pageUrl;
        this.pageStyle = pageStyle;
        this.orientation = orientation;
    }

    public WebPageEntity(String pageUrl, PageStyle pageStyle, int orientation, boolean needCache) {
        this();
        this.pageUrl = pageUrl;
        this.pageStyle = pageStyle;
        this.orientation = orientation;
        this.needCache = needCache;
    }

    public WebPageEntity(String pageUrl, PageStyle pageStyle, int orientation, boolean needCache, boolean hideNavigationBar) {
        this();
        this.pageUrl = pageUrl;
        this.pageStyle = pageStyle;
        this.orientation = orientation;
        this.needCache = needCache;
        this.hideNavigationBar = hideNavigationBar;
    }

    public WebPageEntity(String pageUrl, PageStyle pageStyle, int orientation, boolean needCache, boolean hideNavigationBar, boolean floatCode) {
        this();
        this.pageUrl = pageUrl;
        this.pageStyle = pageStyle;
        this.orientation = orientation;
        this.needCache = needCache;
        this.hideNavigationBar = hideNavigationBar;
        this.floatCode = floatCode;
    }


    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public PageStyle getPageStyle() {
        return pageStyle;
    }

    public void setPageStyle(PageStyle pageStyle) {
        this.pageStyle = pageStyle;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public boolean isNeedShare() {
        return needShare;
    }

    public void setNeedShare(boolean needShare) {
        this.needShare = needShare;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServicePhoneTitle() {
        return servicePhoneTitle;
    }

    public void setServicePhoneTitle(String servicePhoneTitle) {
        this.servicePhoneTitle = servicePhoneTitle;
    }

    public boolean isHideNavigationBar() {
        return hideNavigationBar;
    }

    public void setHideNavigationBar(boolean hideNavigationBar) {
        this.hideNavigationBar = hideNavigationBar;
    }

    public boolean isShowLoadingView() {
        return showLoadingView;
    }

    public void setShowLoadingView(boolean showLoadingView) {
        this.showLoadingView = showLoadingView;
    }

    public boolean isFloatCode() {
        return floatCode;
    }

    public void setFloatCode(boolean floatCode) {
        this.floatCode = floatCode;
    }

    public boolean isTempPage() {
        return isTempPage;
    }

    public void setTempPage(boolean tempPage) {
        isTempPage = tempPage;
    }

    public boolean isHideBack() {
        return hideBack;
    }

    public void setHideBack(boolean hideBack) {
        this.hideBack = hideBack;
    }

    public boolean isInTab() {
        return isInTab;
    }

    public void setInTab(boolean inTab) {
        isInTab = inTab;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pageUrl);
        dest.writeString(this.pageTitle);
        dest.writeInt(this.pageStyle.getValue());
        dest.writeByte(needCache ? (byte) 1 : (byte) 0);
        dest.writeByte(needShare ? (byte) 1 : (byte) 0);
        dest.writeByte(hideNavigationBar ? (byte) 1 : (byte) 0);
        dest.writeByte(showLoadingView ? (byte) 1 : (byte) 0);
        dest.writeByte(floatCode ? (byte) 1 : (byte) 0);
        dest.writeByte(isTempPage ? (byte) 1 : (byte) 0);
        dest.writeByte(isInTab ? (byte) 1 : (byte) 0);
        dest.writeByte(hideBack ? (byte) 1 : (byte) 0);
        dest.writeInt(this.orientation);
        dest.writeString(this.servicePhone);
        dest.writeString(this.servicePhoneTitle);
    }

    /**
     * Rebuilds an entity from a parcel written by writeToParcel.
     */
    public static final Parcelable.Creator<WebPageEntity> CREATOR = new Parcelable.Creator<WebPageEntity>() {
        public WebPageEntity createFromParcel(Parcel source) {
            // Starts from the no-arg defaults, so any field not read from the parcel keeps its
            // default value.
            WebPageEntity in = new WebPageEntity();
            String url = source.readString();
            String titel = source.readString();
            // An unknown style code comes back as TITLEBAR, because PageStyle.valueOf(int) falls
            // back to it.
            PageStyle style = PageStyle.valueOf(source.readInt());
            // Each byte is read as true when non-zero, the reverse of the 1/0 written by
            // writeToParcel.
            boolean needCache = source.readByte() != 0;
            boolean needShare = source.readByte() != 0;

            boolean hideNavigationbar = source.readByte() != 0;
            boolean showLoadingview =  source.readByte() != 0;
            boolean floatCode = source.readByte() != 0;//是否悬浮二维码
            boolean isTempPage = source.readByte() != 0;//是否是临时页面
            boolean isInTab = source.readByte() != 0;//是否是Tab页
            boolean hideBack = source.readByte() != 0;
            int orientation = source.readInt();
            String servicePhone = source.readString();
            String servicePhoneTitle = source.readString();
            // All values are read from the parcel before any is set, so the order of the setter
            // calls does not matter.
            in.setPageUrl(url);
            in.setPageTitle(titel);
            in.setPageStyle(style);
            in.setNeedCache(needCache);
            in.setNeedShare(needShare);
            in.setHideNavigationBar(hideNavigationbar);
            in.setShowLoadingView(showLoadingview);
            in.setFloatCode(floatCode);
            in.setTempPage(isTempPage);
            in.setInTab(isInTab);
            in.setHideBack(hideBack);
            in.setOrientation(orientation);
            in.setServicePhone(servicePhone);
            in.setServicePhoneTitle(servicePhoneTitle);
            return in;
        }
        // Only allocates an empty array of the requested size for the Parcelable framework.
        public WebPageEntity[] newArray(int size) {
            return new WebPageEntity[size];
        }
    };

}
