/*
 * Mutable row model for one permission: an id, an icon resource, a title, a description, a checked
 * state and whether its switch is shown. The four-argument constructor gives checked true with the
 * switch hidden. The five-argument one shows the switch with the given state. Both states are
 * boxed Booleans, so a null passed in is stored as it is. toString leaves out isShowCheck.
 */
package com.midanor.hzmetro.privacy;

public class PermissionItem {

    private String id;
    private int icon;
    private String title;
    private String desc;
    private Boolean isCheck;
    private Boolean isShowCheck;

    public PermissionItem(String id, int icon, String title, String desc) {
        this(id, icon, title, desc, true, false);
    }

    public PermissionItem(String id, int icon, String title, String desc, Boolean isCheck) {
        this(id, icon, title, desc, isCheck, true);
    }

    public PermissionItem(String id, int icon, String title, String desc, Boolean isCheck, Boolean isShowCheck) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.isCheck = isCheck;
        this.isShowCheck = isShowCheck;
    }

    public String getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * May return null if null was passed in; callers that unbox it must allow for that.
     */
    public Boolean getCheck() {
        return isCheck;
    }

    public Boolean getShowCheck() {
        return isShowCheck;
    }

    public void setShowCheck(Boolean showCheck) {
        isShowCheck = showCheck;
    }

    public void setCheck(Boolean check) {
        isCheck = check;
    }

    @Override
    public String toString() {
        return "PermissionItem{" +
                "id='" + id + '\'' +
                ", icon=" + icon +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
