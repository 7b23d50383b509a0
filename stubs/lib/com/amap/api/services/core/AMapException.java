// Stand-in for Amap search's AMapException: not served for the support library here, and a map search service can't be had.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
