/*
 * Loads banner images into an ImageView through Glide, choosing the source by the runtime type of
 * the item passed in.
 */
package com.selvovel.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object obj, ImageView imageView) {
        // A string of digits such as "123" is loaded as the int resource id 123; any other string
        // falls through, and Glide then loads the string itself.
        if (obj instanceof String) {
            String data = (String) obj;
            try {
                int res = Integer.parseInt(data);
                Glide.with(context).load(res).into(imageView);
                return;
            } catch (NumberFormatException ignore) {
            }
        }

        if (obj instanceof BanneObject) {//自定义
            BanneObject object = (BanneObject) obj;
            Glide.with(context).load(object.getPath()).into(imageView);
            return;
        }
        Glide.with(context).load(obj).into(imageView);
    }

    public interface BanneObject {
        String getPath();
    }


}
