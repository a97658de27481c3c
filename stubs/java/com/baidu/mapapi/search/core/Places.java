// Part of the stand-in for the Baidu Map Search SDK (server: small working replacement): the place list the
// searches answer from, read once from the class path resource /baidu-places.txt
// (name|address|city|latitude|longitude|kind per line, '#' starts a comment).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
    public static final class Place {
        public final String name, address, city, kind;
        public final LatLng location;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            city = f[2];
            location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
            kind = f[5];
        }
    }

    private static List<Place> all;

    private static synchronized List<Place> all() {
        if (all == null) {
            all = new ArrayList<>();
            try (InputStream in = Places.class.getResourceAsStream("/baidu-places.txt")) {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = r.readLine()) != null; ) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) all.add(new Place(line.split("\\|")));
                }
            } catch (IOException e) {
                throw new IllegalStateException("baidu-places.txt", e);
            }
        }
        return all;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double la = Math.toRadians(a.latitude), lb = Math.toRadians(b.latitude);
        double h = Math.pow(Math.sin((lb - la) / 2), 2)
                + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The place nearest to p within maxMeters, or null. */
    public static Place nearest(LatLng p, double maxMeters) {
        Place best = null;
        for (Place place : all()) {
            if (distance(p, place.location) <= maxMeters && (best == null
                    || distance(p, place.location) < distance(p, best.location))) best = place;
        }
        return best;
    }

    /**
     * Places within radius of center matching the keyword, nearest first when byDistance. A keyword matches a place
     * whose name or address holds it, or one whose kind it holds, the rest of the keyword then being in the name
     * ("道路" finds every road, "长安道路" the roads named with 长安).
     */
    public static List<Place> nearby(LatLng center, int radius, String keyword, boolean byDistance) {
        List<Place> found = new ArrayList<>();
        for (Place place : all()) {
            boolean match = place.name.contains(keyword) || place.address.contains(keyword)
                    || keyword.contains(place.kind) && place.name.contains(keyword.replace(place.kind, ""));
            if (match && distance(center, place.location) <= radius) found.add(place);
        }
        if (byDistance) Collections.sort(found, Comparator.comparingDouble(p -> distance(center, p.location)));
        return found;
    }
}
