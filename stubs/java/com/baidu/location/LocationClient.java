// Stand-in for the Baidu Location SDK's LocationClient (device: plain stand-in). start() posts a fix to the
// registered listeners on the main looper and, with a scan span of 1000 ms or more, again every span until stop().
// The device's position is read at each fix from the properties file named by the system property
// baidu.location.file, else from the class path resource /baidu-location.properties (UTF-8; keys latitude,
// longitude, radius, city). Without latitude/longitude (or without the file) the fix fails.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(this::locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void locate() {
        BDLocation fix = readFix(option.isNeedAddress);
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
        if (started && option.scanSpan >= 1000) handler.postDelayed(this::locate, option.scanSpan);
    }

    private static BDLocation readFix(boolean needAddress) {
        Properties p = new Properties();
        String file = System.getProperty("baidu.location.file");
        try (InputStream in = file != null ? new FileInputStream(file)
                : LocationClient.class.getResourceAsStream("/baidu-location.properties")) {
            if (in != null) p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("LocationClient", "no position: " + e);
        }
        String lat = p.getProperty("latitude"), lng = p.getProperty("longitude");
        if (lat == null || lng == null) return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0, null);
        return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
                Float.parseFloat(p.getProperty("radius", "0")), needAddress ? p.getProperty("city") : null);
    }
}
