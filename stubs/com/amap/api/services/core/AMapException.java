// Stand-in for AMap's search error (com.amap.api.services.core.AMapException) and its result codes.
// Unchecked here: the app's callers come from two SDK versions, some catch it around `new PoiSearch`,
// others call the same constructor with no try.
package com.amap.api.services.core;

public class AMapException extends RuntimeException {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    public AMapException(String message) {
        super(message);
    }
}
