// Stand-in for AMap's walking step (com.amap.api.services.route.WalkStep): a straight line, so the action
// is always "直行" and the road has no name.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep {
    private final String instruction;
    private final List<LatLonPoint> polyline;

    WalkStep(String instruction, List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.polyline = polyline;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getAction() {
        return "直行";
    }

    public String getRoad() {
        return "";
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
