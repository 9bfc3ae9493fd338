package com.selvovel.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.rendanex.hefei.R;

/**
 * Applies the icon font, so that the icon_* strings show as glyphs.
 */
public class FontUtils {

    public static void setTypeFace(Context context, TextView tv) {
        Typeface typeface = ResourcesCompat.getFont(context, R.font.iconfont);
        tv.setTypeface(typeface);
    }
}
