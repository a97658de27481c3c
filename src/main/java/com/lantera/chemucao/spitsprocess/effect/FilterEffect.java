/*
 * Immutable pairing of a display title with a GPUImageFilterTools.FilterType; FilterAdapter shows
 * the title.
 */
package com.lantera.chemucao.spitsprocess.effect;

import com.lantera.chemucao.spitsprocess.utils.GPUImageFilterTools;

/**
 * 一个滤镜：显示的名字和类型
 */
public class FilterEffect {
    private final String title;
    private final GPUImageFilterTools.FilterType type;

    public FilterEffect(String title, GPUImageFilterTools.FilterType type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public GPUImageFilterTools.FilterType getType() {
        return type;
    }
}
