/*
 * Holds a reply on top of the base response that names one station (stationId, num, name) and
 * lists Station entries. Each entry has a line id, a short name, a colour string, a moment, and a
 * station id and name. Nothing in these classes assigns the fields, so they hold values only when
 * filled reflectively, as Gson does.
 */
package com.midanor.hzmetro.data.bean.specific;

import com.midanor.hzmetro.data.bean.BaseResponse;

import java.util.List;

public class FujinResponse extends BaseResponse {

    private int stationId;

    private String num;
    private String name;
    private List<Station> stationList;

    /**
     * Package-private, so code outside this package cannot name the element type returned by
     * getStationList.
     */
    static class Station {

        private String lineShortName;
        private String colorEncoding;
        private String moment;
        private int stationId;
        private String stationName;
        private int lineId;

        public String getLineShortName() {
            return lineShortName;
        }

        public String getColorEncoding() {
            return colorEncoding;
        }

        public String getMoment() {
            return moment;
        }

        public int getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        public int getLineId() {
            return lineId;
        }
    }


    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public int getStationId() {
        return stationId;
    }

    public List<Station> getStationList() {
        return stationList;
    }
}
