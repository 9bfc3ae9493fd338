package com.selvovel.common.keep.glide;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class GlideInit {

    public static void init(Application application) {
        Glide.get(application);
    }

    /**
     * A device picture; state 0 (online) waits on a blue placeholder, any other on a grey one.
     */
    public static RequestBuilder<Drawable> initGood(Context context, String url, int state) {
        Drawable placeholder = new ColorDrawable(state == 0 ? Color.rgb(0x42, 0xA5, 0xF5) : Color.LTGRAY);
        return Glide.with(context).load(url).placeholder(placeholder).error(placeholder);
    }

    /**
     * The user's avatar, cut round.
     */
    public static RequestBuilder<Drawable> initUser(Context context, String url) {
        Drawable placeholder = new ColorDrawable(Color.LTGRAY);
        return Glide.with(context).load(url).circleCrop().placeholder(placeholder).error(placeholder);
    }
}
