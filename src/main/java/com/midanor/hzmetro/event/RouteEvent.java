/*
 * Holds a show flag, a type and a position, all set by the constructor and readable as public
 * fields or through getters.
 */
package com.midanor.hzmetro.event;

public class RouteEvent {

    public int type;
    public boolean isShow;
    public int pos;

    public RouteEvent(boolean isShow, int type, int pos) {
        this.isShow = isShow;
        this.type = type;
        this.pos = pos;
    }

    public int getType() {
        return this.type;
    }

    public boolean isShow() {
        return this.isShow;
    }

    public int getPos() {
        return this.pos;
    }
}
