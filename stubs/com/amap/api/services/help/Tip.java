// Stand-in for AMap's input suggestion (com.amap.api.services.help.Tip).
package com.amap.api.services.help;

public class Tip {
    private final String name;

    Tip(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
