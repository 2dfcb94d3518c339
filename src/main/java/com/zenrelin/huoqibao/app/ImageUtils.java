/*
 * Static helpers that encode a bitmap as PNG bytes, optionally recycling it, and append the
 * current millisecond time to a name.
 */
package com.zenrelin.huoqibao.app;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * 图片转PNG bytes
     */
    public static byte[] compressBitmapToPng(Bitmap bitmap, boolean needRecycled) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (needRecycled) {
            // Recycling comes after compress has written every byte to the stream; the caller must
            // not draw or reuse the bitmap afterwards.
            bitmap.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return bytes;
    }

    public static String appendTimestamp(String name) {
        if (name == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return name + System.currentTimeMillis();
    }
}
