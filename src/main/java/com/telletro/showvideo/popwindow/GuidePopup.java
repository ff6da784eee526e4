/*
 * Shows a guide overlay at the bottom of the screen. setContentView ignores its argument, inflates
 * the guide layout and keeps it in guideRootView, and show displays that view.
 */
package com.telletro.showvideo.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.telletro.video.activity.R;

public class GuidePopup extends BasePopupWindow {
    public View guideRootView;
    Context mContext;
    public GuidePopup(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void setContentView(View contentView) {
        // Subclass fields are still null while the superclass constructor runs, so a call from
        // there returns without inflating.
        if (mContext == null){
            return;
        }

        guideRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_over_chatroomactivity, null);
        Button knowBt = (Button) guideRootView.findViewById(R.id.know_bt);
        // Returning true consumes every touch on the overlay, so nothing else reacts to it.
        guideRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        knowBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        super.setContentView(guideRootView);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }
    /**
     * guideRootView is set only in setContentView, so that must run before show.
     */
    public void show(){
        showAtLocation(guideRootView,  Gravity.BOTTOM,0,0);
    }
}
