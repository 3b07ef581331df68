package com.midanor.hzmetro.event;

/**
 * Posted by RouteNameAdapter when a station chip is picked: type says which field the receiver
 * fills, name and id are the station's.
 */
public class RouteNameEvent {

    public int type;
    public String name;
    public String id;

    public RouteNameEvent(int type, String name, String id) {
        this.type = type;
        this.name = name;
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }
}
