/*
 * Plays a silver or gold hammer frame animation in a small popup at given screen coordinates, and
 * calls back once the animation has run its full length. showPopupWindow stores the position, type
 * and callback, then builds a new view through getHammerAnimView, which starts the animation and
 * schedules its end. The popup is created on the first show and reused with new content for later
 * ones. The scheduled runnable removes the popup only if its own view is still shown.
 */
package com.telletro.showvideo.popwindow;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telletro.showvideo.callback.UyiCommonCallBack;
import com.telletro.showvideo.util.DipUtils;
import com.telletro.video.activity.R;

public class HammerPopLogic {
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private int xCoordinate = 0;
    private int yCoordinate = 0;
    private int mHight = 0;
    private UyiCommonCallBack mCallback;

    private AnimationDrawable mAnimationDrawable;
    private boolean isAnimDrawable = false;
    private String mType = "0";

    public HammerPopLogic(Activity at){
        mActivity = at;
        // Each side of the square popup is 72 dp, converted to pixels.
        mHight = DipUtils.dip2px(mActivity, 72);
    }

    public static HammerPopLogic getInstance(Activity at){
        return new HammerPopLogic(at);
    }
    public void showPopupWindow(int x, int y, String type, UyiCommonCallBack callback){
        xCoordinate = x;
        yCoordinate = y;
        mCallback = callback;
        // mType must be set before getHammerAnimView, which reads it to pick the drawable.
        mType = type;

        View hammerView = getHammerAnimView();
        if(mPopupWindow == null){
            mPopupWindow = new PopupWindow(hammerView, mHight, mHight);
        }else{
            // A show during another replaces its animation.
            mPopupWindow.dismiss();
            mPopupWindow.setContentView(hammerView);
        }
        // Not focusable and not touchable outside, so the activity keeps focus while the animation
        // plays.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(hammerView, Gravity.LEFT|Gravity.TOP, xCoordinate, yCoordinate);
    }

    private View getHammerAnimView(){
        isAnimDrawable = true;
        LinearLayout linearlayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(mHight, mHight);
        linearlayout.setLayoutParams(params);

        ImageView imageview = new ImageView(mActivity);
        imageview.setLayoutParams(params);

        // "0" picks the silver drawable and "1" the gold one.
        if("0".equals(mType)){
            imageview.setBackgroundResource(R.drawable.silverhammer);
        }else if("1".equals(mType)){
            imageview.setBackgroundResource(R.drawable.goldhammer);
        }

        // 获取到背景，并将其转成AnimationDrawable
        mAnimationDrawable = (AnimationDrawable) imageview.getBackground();
        // Run time is the sum of all frame durations; for example, 10 frames of 80 ms give 800 ms,
        // after which the runnable ends the show.
        int duration = 0;
        for(int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++){
            duration += mAnimationDrawable.getDuration(i);
        }
        // Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the main thread.
        Handler handler   =   new   Handler();
        // Copied so that a later show replacing mCallback doesn't redirect this show's completion.
        final UyiCommonCallBack callback = mCallback;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Only the show whose view is still in the window dismisses it. Dropping the window
                // after dismiss makes the next show create a fresh one. Each show reports
                // completion as true to its own callback.
                if(mPopupWindow != null && mPopupWindow.getContentView() == linearlayout){
                    isAnimDrawable = false;
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
                callback.commonCallback(true, null, null);
            }
        };
        handler.postDelayed(run, duration);
        mAnimationDrawable.start();

        linearlayout.addView(imageview);
        return linearlayout;
    }

    /**
     * This is true from view creation until the latest show's dismiss runnable runs.
     */
    public boolean isAnimationDrawable(){
        return isAnimDrawable;
    }
}
