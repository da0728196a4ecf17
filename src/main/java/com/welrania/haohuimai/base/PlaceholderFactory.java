package com.welrania.haohuimai.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.SparseArray;

import com.welrania.haohuimai.R;
import com.welrania.haohuimai.view.CornerMaskDrawable;

/**
 * 占位图工厂
 */

public class PlaceholderFactory {

    // decoded placeholder bitmaps, keyed by drawable resource id
    private static final SparseArray<Bitmap> cachedBitmaps = new SparseArray<Bitmap>();

    public static CornerMaskDrawable createDefault(Context context) {
        // Rounds the top corners here (flags 3) and all four (15) in the rounded and update variants.
        return createLogoPlaceholder(context, 3);
    }

    public static CornerMaskDrawable createRounded(Context context) {
        return createLogoPlaceholder(context, 15);
    }

    public static CornerMaskDrawable createUpdatePlaceholder(Context context) {
        return createPlaceholder(context, "#84717b", R.drawable.def_update, 15);
    }

    private static CornerMaskDrawable createLogoPlaceholder(Context context, int cornerFlags) {
        final String color = "#453044";
        final int resId = R.drawable.def_logo;
        return createPlaceholder(context, color, resId, cornerFlags);
    }

    private static CornerMaskDrawable createPlaceholder(Context context, String color, int resId, int cornerFlags) {
        Bitmap bitmap = cachedBitmaps.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            cachedBitmaps.put(resId, bitmap);
        }
        // A new drawable is made on every call; only the bitmap is reused.
        return new CornerMaskDrawable(Color.parseColor(color), bitmap , cornerFlags, 6);
    }

}
