// Stand-in for the Baidu Map SDK's UiSettings (renderer: plain stand-in): keeps the gesture and compass switches.
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean rotateGestures = true, compass = true, overlookingGestures = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }
}
