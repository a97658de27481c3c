// Stand-in for the Baidu Map SDK's MapViewLayoutParams (renderer: plain stand-in). In mapMode the child is placed
// with its bottom centre on `position`; in absoluteMode it is laid out as in a FrameLayout.
package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends FrameLayout.LayoutParams {
    public enum ELayoutMode { absoluteMode, mapMode }

    final LatLng position;
    final ELayoutMode layoutMode;

    MapViewLayoutParams(int width, int height, LatLng position, ELayoutMode layoutMode) {
        super(width, height);
        this.position = position;
        this.layoutMode = layoutMode;
    }

    public static final class Builder {
        private int width = WRAP_CONTENT, height = WRAP_CONTENT;
        private LatLng position;
        private ELayoutMode layoutMode = ELayoutMode.absoluteMode;

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public Builder layoutMode(ELayoutMode layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(width, height, position, layoutMode);
        }
    }
}
