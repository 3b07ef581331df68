/*
 * Draws one walking route on an AMap map as a single polyline, plus a marker at the start of each
 * step. drawRoute resets the line style through initPolyline. It then chains the start point,
 * every step's points in order and the end point into one PolylineOptions and hands it to the
 * inherited addPolyline. Start and end markers come from the inherited addStartEndMarkers.
 */
package com.midanor.hzmetro.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;

public class WalkRouteOverlay extends RouteOverlay {
	private BitmapDescriptor markerIcon = null;
	private WalkPath walkPath;
	private PolylineOptions polylineOptions;
	public WalkRouteOverlay(Context context, AMap amap, WalkPath path,
							LatLonPoint startPoint, LatLonPoint endPoint) {
		super(context);
		this.aMap = amap;
		this.walkPath = path;
		// Start and end are converted to LatLng once here, since drawRoute adds them directly to
		// the polyline.
		this.startPoint = CoordinateConverter.convert(startPoint);
		this.endPoint = CoordinateConverter.convert(endPoint);
	}
	/**
	 * 绘制方法
	 */
	public void drawRoute() {
		initPolyline();
		try {
			List<WalkStep> walkStepList = walkPath.getSteps();
			polylineOptions.add(startPoint);
			for (int i = 0; i < walkStepList.size(); i++) {
				WalkStep walkStep = walkStepList.get(i);
				// The marker sits on the step's first point. A step with an empty polyline throws
				// here; the catch below then ends the drawing, so no polyline is added and earlier
				// addStepMarker calls are not undone.
				LatLng stepPoint = CoordinateConverter.convert(walkStep.getPolyline().get(0));
				addStepMarker(walkStep, stepPoint);
				addStepPolyline(walkStep);
			}
			polylineOptions.add(endPoint);
			// 加上步行路线之后，需要加上终点的Marker
			addStartEndMarkers();
			addPolylineToMap();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * 添加步行Step节点方法(polyline)
	 * @param step 路线的节点
	 */
	private void addStepPolyline(WalkStep step) {
		polylineOptions.addAll(CoordinateConverter.convert(step.getPolyline()));
	}
	/**
	 * 添加步行Step节点方法(Marker)
	 * @param walkStep 路线的一部分
	 * @param position 位置点
	 */
	private void addStepMarker(WalkStep walkStep, LatLng position) {
		// Anchor 0.5, 0.5 centres the icon on the point. Visibility comes from the inherited
		// visible flag at the moment the marker is built, and the title puts action and road on
		// two lines.
		addMarker(new MarkerOptions()
				.position(position)
				.title("方向:"+walkStep.getAction()+"\n"+"道路:"+ walkStep.getRoad())
				.snippet(walkStep.getInstruction()).visible(visible)
				.anchor(0.5f, 0.5f).icon(markerIcon));
	}
	/**
	 * 初始化线段属性
	 */
	private void initPolyline() {
		// The walk icon is fetched once and reused for every step marker.
		if(markerIcon == null){
			markerIcon = getWalkBitmapDescriptor();
		}
		// A fresh PolylineOptions on each call stops a second drawRoute from appending to the
		// previous route's points.
		polylineOptions = null;
		polylineOptions = new PolylineOptions();
		polylineOptions.color(getColor()).width(getWidth());
	}
	/**
	 * 将线段添加到地图上
	 */
	private void addPolylineToMap() {
	    addPolyline(polylineOptions);
	}
}
