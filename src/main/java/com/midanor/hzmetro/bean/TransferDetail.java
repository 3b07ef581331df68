package com.midanor.hzmetro.bean;

import java.util.List;

/**
 * One route plan of transferGuide: stops passed (through), transfers (tranfer), price in cents and
 * travel time in seconds, and a guide entry per station on the way.
 */
public class TransferDetail {
    private String title;
    private int through;
    private int tranfer;
    private String price;
    private String travelTime;
    private List<Guide> guideList;

    public String getTitle() {
        return title;
    }

    public int getThrough() {
        return through;
    }

    public int getTranfer() {
        return tranfer;
    }

    public String getPrice() {
        return price;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public List<Guide> getGuideList() {
        return guideList;
    }

    /**
     * A station on the way: the line taken from it (lineNum, color without '#'), its direction and
     * first/last trains. isTranfer is null except where the rider changes lines.
     */
    public static class Guide {
        private String name;
        private String direction;
        private String starts;
        private String ends;
        private String lineNum;
        private String color;
        private String isTranfer;

        public String getName() {
            return name;
        }

        public String getDirection() {
            return direction;
        }

        public String getStarts() {
            return starts;
        }

        public String getEnds() {
            return ends;
        }

        public String getLineNum() {
            return lineNum;
        }

        public String getColor() {
            return color;
        }

        public String getIsTranfer() {
            return isTranfer;
        }
    }
}
