/*
 * When shown, each lower-case ASCII letter becomes the upper-case letter at the same index; other
 * characters, accented letters included, pass through unchanged.
 */
package com.lantera.chemucao.ui.view;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows a-z as A-Z without changing the text itself.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {
    /**
     * The two arrays must stay the same length and aligned by index.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
