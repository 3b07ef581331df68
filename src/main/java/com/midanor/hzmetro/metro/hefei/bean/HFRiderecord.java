/*
 * Read-only holder of one Hefei ride: entry and exit station names and stamps, and the fare as
 * text. With no setters or constructor shown, only code that writes fields directly can fill it.
 */
package com.midanor.hzmetro.metro.hefei.bean;

/**
 * One Hefei ride record. Time stamps are in milliseconds (0 when absent), totalAmount in fen.
 */
public class HFRiderecord {
    private String id;
    private String entryStationName;
    private String exitStationName;
    private long entryTimeStamp;
    private long exitTimeStamp;
    /**
     * Text, not a number, so it must be parsed before any arithmetic.
     */
    private String totalAmount;

    public String getId() {
        return id;
    }

    public String getEntryStationName() {
        return entryStationName;
    }

    public String getExitStationName() {
        return exitStationName;
    }

    public long getEntryTimeStamp() {
        return entryTimeStamp;
    }

    public long getExitTimeStamp() {
        return exitTimeStamp;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
