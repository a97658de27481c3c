// Stand-in for the Baidu Map SDK's OverlayOptions (renderer: plain stand-in): what BaiduMap.addOverlay builds from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
