/*
 * Sizes the popup to MATCH_PARENT both ways at construction; a subclass can still call setWidth or
 * setHeight later.
 */
package com.telletro.showvideo.popwindow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow that covers the whole window.
 */
public class BasePopupWindow extends PopupWindow {
    public BasePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
