package com.selvovel.common.ease;

import android.content.Context;

public interface EaseUtilsInterface {
    String PASSWORD = "YOUR_EASE_PASSWORD";
    /**
     * These keys belong to the message format, so the code that writes them and the code that
     * reads them must use the same strings.
     */
    String MessageExtKey = "HRGsy";
    String MessageExtInfo = "HRGsyInfo";
    //hx init
    void initEase(Context context);

    void load(final String username);

    boolean isLoad();

    void loadOut(boolean loadEntityData);

    void register(final String username);

    void onConflict(Context context);

}
