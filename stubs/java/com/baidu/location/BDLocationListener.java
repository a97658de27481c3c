// Stand-in for the Baidu Location SDK's BDLocationListener (device: plain stand-in).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
