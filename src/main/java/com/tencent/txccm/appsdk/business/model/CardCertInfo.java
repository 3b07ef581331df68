/*
 * Holds one transport card's certificate data as a serializable bean of plain getters and setters,
 * with no validation and no derived values. Only cc_data is read and written under the TxccmCore
 * class lock, so one thread can replace it while another reads it; every other field is accessed
 * without synchronisation. toString returns a fixed label, so logging an instance prints none of
 * its fields.
 */
package com.tencent.txccm.appsdk.business.model;

import com.tencent.txccm.appsdk.business.TxccmCore;

import java.io.Serializable;

/**
 * 交通卡证书信息
 */
public class CardCertInfo implements Serializable {

    /**
     * Fixed so that stored instances still load after compatible edits to the class; changing it
     * makes earlier serialised objects fail to deserialise.
     */
    private static final long serialVersionUID = -1789612601457582528L;
    private String ykt_id;
    private String cc_no;
    private String city_code;
    private String cc_mac_key;
    private int alg_id;
    private String cc_trans_key;
    private String cc_data;
    private String acc_no;
    private String card_state;
    private String card_state_time;
    private String card_data_type;
    private String card_data_expire_time;
    /**
     * Stored and returned as the same array reference, so changes a caller makes to the array
     * passed to setCardData or obtained from getCardData show up in this object.
     */
    private byte[] card_data;
    private int cc_type;
    private String cn;
    private long cc_begin_time;
    private long cc_end_time;
    private int cc_use_limit;
    private int cc_use_count;
    private int max_deviation_time;
    private String lbs_limit;
    private long time_offset;
    private int refresh_interval;
    private int pre_refresh_protect;
    private String qrcode_head;
    private int qrcode_show_time;
    private long cc_preupdate_time;
    private int cc_preupdate_count;
    private String extra_data_fill_tag;
    private String user_function_tag;
    /**
     * Starts at 0 unless setCcPayType is called; the other numeric fields also start at Java's
     * default of 0.
     */
    private int cc_pay_type = 0;

    public String getAccNo() {
        return acc_no;
    }

    public int getAlgId() {
        return alg_id;
    }

    /**
     * 设备某张交通卡的起用时间
     *
     * @return long
     */
    public long getBeginTime() {
        // Returned exactly as stored; this class enforces no unit, range or order against
        // getEndTime.
        return cc_begin_time;
    }

    public byte[] getCardData() {
        return card_data;
    }

    public String getCardDataExpireTime() {
        return card_data_expire_time;
    }

    public String getCardDataType() {
        return card_data_type;
    }

    public String getCardState() {
        return card_state;
    }

    public String getCardStateTime() {
        return card_state_time;
    }

    public String getCcData() {
        // Locks on TxccmCore.class, the same monitor used by any other code that synchronises on
        // that class, so this read waits while such code holds it.
        synchronized (TxccmCore.class) {
            return cc_data;
        }
    }

    public String getCcNo() {
        return cc_no;
    }

    public int getCcPayType() {
        return cc_pay_type;
    }

    public int getCcType() {
        return cc_type;
    }

    public String getCityCode() {
        return city_code;
    }

    public String getCn() {
        return cn;
    }

    /**
     * 设备某张交通卡的过期时间
     *
     * @return long
     */
    public long getEndTime() {
        return cc_end_time;
    }

    public String getExtraDataFillTag() {
        return extra_data_fill_tag;
    }

    public String getLbsLimit() {
        return lbs_limit;
    }

    public String getMacKey() {
        return cc_mac_key;
    }

    public int getMaxDeviationtime() {
        return max_deviation_time;
    }

    public int getPreRefreshProtect() {
        return pre_refresh_protect;
    }

    /**
     * 交通卡卡数据更新次数
     *
     * @return
     */

    public int getPreupdateCount() {
        // Only returns the stored value; nothing in this class increments it.
        return cc_preupdate_count;
    }

    public long getPreupdateTime() {
        return cc_preupdate_time;
    }

    public String getQrcodeHead() {
        return qrcode_head;
    }

    public int getQrcodeShowTime() {
        return qrcode_show_time;
    }

    public int getRefreshInterval() {
        return refresh_interval;
    }

    public long getTimeoffset() {
        return time_offset;
    }

    public String getTransKey() {
        return cc_trans_key;
    }

    /**
     * 设备内某张交通卡的使用次数
     *
     * @return
     */
    public int getUseCount() {
        // Only returns the stored count; nothing here increments it or checks it against
        // getUseLimit.
        return cc_use_count;
    }

    public int getUseLimit() {
        return cc_use_limit;
    }

    public String getUserFunctionTag() {
        return user_function_tag;
    }

    public String getYktId() {
        return ykt_id;
    }

    public void setAccNo(String accNo) {
        acc_no = accNo;
    }

    public void setAlgId(int algId) {
        alg_id = algId;
    }

    public void setBeginTime(long beginTime) {
        cc_begin_time = beginTime;
    }

    public void setCardData(byte[] cardData) {
        card_data = cardData;
    }

    public void setCardDataExpireTime(String cardDataExpireTime) {
        card_data_expire_time = cardDataExpireTime;
    }

    public void setCardDataType(String cardDataType) {
        card_data_type = cardDataType;
    }

    public void setCardState(String cardState) {
        card_state = cardState;
    }

    public void setCardStateTime(String cardStateTime) {
        card_state_time = cardStateTime;
    }

    public void setCcData(String ccData) {
        // Writes under the same lock as getCcData, so a reader on another thread sees the new
        // value once this returns.
        synchronized (TxccmCore.class) {
            cc_data = ccData;
        }
    }

    public void setCcNo(String ccNo) {
        cc_no = ccNo;
    }

    public void setCcPayType(int ccPayType) {
        cc_pay_type = ccPayType;
    }

    public void setCcType(int ccType) {
        cc_type = ccType;
    }

    public void setCityCode(String cityCode) {
        city_code = cityCode;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setEndTime(long endTime) {
        cc_end_time = endTime;
    }

    public void setExtraDataFillTag(String extraDataFillTag) {
        extra_data_fill_tag = extraDataFillTag;
    }

    public void setLbsLimit(String lbsLimit) {
        lbs_limit = lbsLimit;
    }

    public void setMacKey(String macKey) {
        cc_mac_key = macKey;
    }

    public void setMaxDeviationtime(int maxDeviationtime) {
        max_deviation_time = maxDeviationtime;
    }

    public void setPreRefreshProtect(int preRefreshProtect) {
        pre_refresh_protect = preRefreshProtect;
    }

    public void setPreupdateCount(int preupdateCount) {
        cc_preupdate_count = preupdateCount;
    }

    public void setPreupdateTime(long preupdateTime) {
        cc_preupdate_time = preupdateTime;
    }

    public void setQrcodeHead(String qrcodeHead) {
        qrcode_head = qrcodeHead;
    }

    public void setQrcodeShowTime(int time) {
        qrcode_show_time = time;
    }

    public void setRefreshInterval(int refreshInterval) {
        refresh_interval = refreshInterval;
    }

    public void setTimeoffset(long timeoffset) {
        time_offset = timeoffset;
    }

    public void setTransKey(String transKey) {
        cc_trans_key = transKey;
    }

    public void setUseCount(int useCount) {
        cc_use_count = useCount;
    }

    public void setUseLimit(int useLimit) {
        cc_use_limit = useLimit;
    }

    public void setUserFunctionTag(String userFunctionTag) {
        user_function_tag = userFunctionTag;
    }

    public void setYktId(String yktId) {
        ykt_id = yktId;
    }

    @Override
    public String toString() {
        return "CardCertInfo";
    }
}
