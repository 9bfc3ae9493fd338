package com.rendanex.gys.rebot.activity.popup;

/**
 * One entry of ListPopupWindow: an icon-font glyph and its title.
 */
public class PopupItemBean {
    private String icon;
    private String title;

    public PopupItemBean(String icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
