/*
 * Top-to-bottom gradient rectangle with rounded corners whose opacity is set as a transparency
 * percentage.
 */
package com.midero.wellaBex.ui.shared;

import android.graphics.drawable.GradientDrawable;

public class DrawableGradient extends GradientDrawable {

    public DrawableGradient(int[] iColors, int iRadius, int gradientType) {
        super(Orientation.TOP_BOTTOM, iColors);
        try {
            ((GradientDrawable) this).setShape(GradientDrawable.RECTANGLE);
            ((GradientDrawable) this).setGradientType(gradientType);
            ((GradientDrawable) this).setCornerRadius(iRadius);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Alpha is 255 - 255*p/100 with integer division: 0 gives 255, 100 gives 0, and 50 gives 255 -
     * 127 = 128. Returns this so calls can be chained.
     */
    public DrawableGradient SetTransparency(int Transparency) {
        // 透明度以百分比表示，alpha 範圍 0-255
        final int Opaque = 255;

        // 設定透明度
        this.setAlpha(Opaque - Opaque * Transparency / 100);

        return this;
    }
}
