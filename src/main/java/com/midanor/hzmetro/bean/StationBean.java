/*
 * Holds one station record as fourteen String fields with no validation or conversion, so every
 * value, including the two timestamps, comes back exactly as stored and stays null until set. An
 * instance is filled either all at once through the full constructor or field by field after the
 * empty constructor. No field is derived from another, and the class adds no equality or ordering
 * rules of its own.
 */
package com.midanor.hzmetro.bean;

public class StationBean {

    private String sortNumprivate;
    private String colorEncoding;
    private String encoding;
    private String directionReference;
    private String shortName;
    private String name;
    /**
     * Kept as text, so this class does no date parsing; comparing two records by time is up to the
     * caller.
     */
    private String createTime;
    private String modifierprivate;
    private String isLoopprivate;
    private String statusprivate;
    private String idprivate;
    private String characterReference;
    private String updateTime;
    private String creator;

    /**
     * Parameters run in alphabetical order of field name, not in the declaration order above, so
     * positional callers must follow this list; because all fourteen are Strings, a swapped pair
     * such as name and shortName still compiles and is stored silently in the wrong fields.
     */
    public StationBean(String characterReference, String colorEncoding,
                       String createTime, String creator, String directionReference, String encoding,
                       String idprivate, String isLoopprivate, String modifierprivate, String name,
                       String shortName, String sortNumprivate, String statusprivate, String updateTime) {
        this.characterReference = characterReference;
        this.colorEncoding = colorEncoding;
        this.createTime = createTime;
        this.creator = creator;
        this.directionReference = directionReference;
        this.encoding = encoding;
        this.idprivate = idprivate;
        this.isLoopprivate = isLoopprivate;
        this.modifierprivate = modifierprivate;
        this.name = name;
        this.shortName = shortName;
        this.sortNumprivate = sortNumprivate;
        this.statusprivate = statusprivate;
        this.updateTime = updateTime;
    }

    /**
     * Leaves every field null; callers then use the setters, and any field never set reads back as
     * null rather than an empty string.
     */
    public StationBean() {
    }

    public String getCharacterReference() {
        return characterReference;
    }

    public void setCharacterReference(String characterReference) {
        this.characterReference = characterReference;
    }

    public String getColorEncoding() {
        return colorEncoding;
    }

    public void setColorEncoding(String colorEncoding) {
        this.colorEncoding = colorEncoding;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getDirectionReference() {
        return directionReference;
    }

    public void setDirectionReference(String directionReference) {
        this.directionReference = directionReference;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Returns null when unset, unlike WXSignBean's getSign, which substitutes an empty string.
     */
    public String getIdprivate() {
        return idprivate;
    }

    public void setIdprivate(String idprivate) {
        this.idprivate = idprivate;
    }

    public String getIsLoopprivate() {
        return isLoopprivate;
    }

    public void setIsLoopprivate(String isLoopprivate) {
        this.isLoopprivate = isLoopprivate;
    }

    public String getModifierprivate() {
        return modifierprivate;
    }

    public void setModifierprivate(String modifierprivate) {
        this.modifierprivate = modifierprivate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSortNumprivate() {
        return sortNumprivate;
    }

    public void setSortNumprivate(String sortNumprivate) {
        this.sortNumprivate = sortNumprivate;
    }

    public String getStatusprivate() {
        return statusprivate;
    }

    public void setStatusprivate(String statusprivate) {
        this.statusprivate = statusprivate;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
