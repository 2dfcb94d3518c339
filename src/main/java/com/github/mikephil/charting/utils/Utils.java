/*
 * Static helpers for chart drawing. They convert dp to pixels using display metrics kept in shared
 * static state by init, and measure text with a Paint. They also round to a leading significant
 * digit and derive a decimal count from that, copy lists into arrays, and find the SelInfo entry
 * whose val lies nearest an x position. init must run before convertDpToPixel converts anything.
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public abstract class Utils {
    /** powers of ten */
    private static final int[] POW_10 = new int[]{1,10,100,1000,10000,100000,1000000,10000000,100000000,1000000000};
    /** display metrics set by init */
    private static DisplayMetrics mMetrics;
    /** cached height to width ratio of the display */
    private static float heightToWidthRatio = -1.0F;

    /**
     * Keeps the resources' display metrics in shared static state; a later call replaces the
     * earlier metrics.
     */
    public static void init(Resources resources) {
        mMetrics = resources.getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        if(mMetrics == null) {
            Log.e("MPChartLib-Utils", "Utils NOT INITIALIZED. You need to call Utils.init(...) at least once before calling Utils.convertDpToPixel(...). Otherwise conversion does not take place.");
            // Without metrics the input comes back unchanged, so sizes computed before init treat
            // dp values as pixels.
            return dp;
        } else {
            if(heightToWidthRatio < 0.0F) {
                heightToWidthRatio = (float)mMetrics.heightPixels / (float)mMetrics.widthPixels / 1.0F;
            }

            // 160 dpi is the baseline density: at densityDpi 320, 8 dp becomes 8 * 2 = 16 px.
            return dp * (mMetrics.densityDpi / 160.0F);
        }
    }

    public static int calcTextWidth(Paint p, String demoText) {
        return (int)p.measureText(demoText);
    }

    public static int calcTextHeight(Paint p, String demoText) {
        // getTextBounds gives the tight box of the glyphs drawn, so the height depends on
        // demoText's characters and not only on the font size.
        Rect r = new Rect();
        p.getTextBounds(demoText, 0, demoText.length(), r);
        return r.height();
    }

    public static float roundToNextSignificant(double number) {
        // Exponent of the next power of ten at or above |number|: 1234 gives ceil(3.09) = 4, and
        // 0.0456 gives ceil(-1.34) = -1.
        float d = (float)Math.ceil((float)Math.log10(number < 0.0D?-number:number));
        int power = 1 - (int)d;
        float magnitude = (float)Math.pow(10.0D, power);
        // Scaling leaves one digit before the point for rounding: 1234 * 0.001 = 1.234 rounds to
        // 1, returned as 1000; 0.0456 * 100 = 4.56 rounds to 5, returned as 0.05.
        long shifted = Math.round(magnitude * number);
        return (float)shifted / magnitude;
    }

    public static int getDecimals(float value) {
        // Example: 0.0456 rounds to 0.05, -log10(0.05) = 1.30, ceil gives 2, plus 2 gives 4
        // decimals.
        return (int)Math.ceil(-Math.log10(roundToNextSignificant(value))) + 2;
    }

    public static int[] convertIntegers(List values) {
        int[] result = new int[values.size()];

        for(int i = 0; i < result.length; ++i) {
            // Each element must be a non-null Integer; anything else makes the cast or the
            // unboxing throw.
            result[i] = ((Integer)values.get(i)).intValue();
        }

        return result;
    }

    public static String[] convertStrings(List values) {
        String[] result = new String[values.size()];

        for(int i = 0; i < result.length; ++i) {
            // Elements are cast, so a non-String throws ClassCastException while nulls are copied
            // as null.
            result[i] = (String)values.get(i);
        }

        return result;
    }

    /**
     * Returns the dataSetIndex of the entry whose val is nearest xpos, or -1 when the list is empty
     * or nothing matches. A null axis matches every entry; on ties the first entry wins.
     */
    public static int getClosestDataSetIndex(List vals, float xpos, YAxis.AxisDependency axis) {
        float closestX = Float.MAX_VALUE;
        int closestIndex = -1;

        for(int i = 0; i < vals.size(); ++i) {
            SelInfo sel = (SelInfo)vals.get(i);
            if(axis == null || sel.dataSet.getAxisDependency() == axis) {
                float currClosestX = Math.abs(sel.val - xpos);
                if(currClosestX < closestX) {
                    closestIndex = sel.dataSetIndex;
                    closestX = currClosestX;
                }
            }
        }

        return closestIndex;
    }

    /**
     * Smallest distance from xpos among entries whose sel.dataSet.getAxisDependency() equals axis,
     * or Float.MAX_VALUE when none match. Here null is compared like any other axis.
     */
    public static float getMinimumDistance(List vals, float xpos, YAxis.AxisDependency axis) {
        float distance = Float.MAX_VALUE;

        for(int i = 0; i < vals.size(); ++i) {
            SelInfo sel = (SelInfo)vals.get(i);
            if(sel.dataSet.getAxisDependency() == axis) {
                float currDistance = Math.abs(sel.val - xpos);
                if(currDistance < distance) {
                    distance = currDistance;
                }
            }
        }

        return distance;
    }
}
