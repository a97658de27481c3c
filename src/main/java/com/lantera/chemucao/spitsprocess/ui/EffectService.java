/*
 * Supplies a fixed, ordered list of local filters, each pairing a display label with a GPUImage
 * filter type.
 */
package com.lantera.chemucao.spitsprocess.ui;

import com.lantera.chemucao.spitsprocess.effect.FilterEffect;
import com.lantera.chemucao.spitsprocess.utils.GPUImageFilterTools.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地滤镜列表
 */
public class EffectService {

    private static final EffectService INSTANCE = new EffectService();

    public static EffectService getInst() {
        return INSTANCE;
    }

    /**
     * Builds a new list on every call, so callers may change it freely; the unfiltered entry is
     * always first.
     */
    public List<FilterEffect> getLocalFilters() {
        List<FilterEffect> filters = new ArrayList<>();
        filters.add(new FilterEffect("原图", FilterType.NORMAL));
        filters.add(new FilterEffect("鲜艳", FilterType.SATURATION));
        filters.add(new FilterEffect("对比", FilterType.CONTRAST));
        filters.add(new FilterEffect("怀旧", FilterType.SEPIA));
        filters.add(new FilterEffect("黑白", FilterType.GRAYSCALE));
        filters.add(new FilterEffect("暗角", FilterType.VIGNETTE));
        filters.add(new FilterEffect("素描", FilterType.SKETCH));
        filters.add(new FilterEffect("卡通", FilterType.TOON));
        return filters;
    }
}
