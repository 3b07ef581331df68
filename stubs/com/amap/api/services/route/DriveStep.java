// Stand-in for AMap's driving step (com.amap.api.services.route.DriveStep).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Holds only an instruction and a straight polyline; AMap's DriveStep also reports the road,
 * action and distance of a step.
 */
public class DriveStep {
    private final String instruction;
    private final List<LatLonPoint> polyline;

    DriveStep(String instruction, List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.polyline = polyline;
    }

    public String getInstruction() {
        return instruction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
