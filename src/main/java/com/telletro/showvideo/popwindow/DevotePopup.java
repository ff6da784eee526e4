/*
 * Shows UyiDevoteFragment inside a dialog pinned to the bottom of the screen, with a height that
 * leaves the upper part of the screen uncovered. The context constructor works out the height, and
 * setInitData and setWindowSize supply values before showing. onCreateView then places a new child
 * fragment built from those values. onSaveInstanceState and onCreate carry the height, login and
 * room across recreation, but the callback is not saved. onStart applies the height and bottom
 * gravity to the dialog window, and the remaining overrides only report lifecycle events to the
 * analytics helper.
 */
package com.telletro.showvideo.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvideo.fragment.UyiDevoteFragment;
import com.telletro.showvideo.http.entity.ChatroomRsEntity;
import com.telletro.showvideo.util.PhoneInformationUtil;
import com.telletro.video.activity.R;

public class DevotePopup extends DialogFragment {
    private int windowsSize;
    private UyiDevoteFragment fragment;
    private Context mContext;
    private Dialog mDialog;
    public UyiDevoteFragment.DevoteGuardianCallBack mDevoteGuardianCallBack;
    private View mView;
    private ChatroomRsEntity mChatroomRs;
    private LoginEntity mLoginEntity;

    /**
     * Used when the activity is recreated. onCreate then restores the fields from the saved state.
     */
    public DevotePopup() {
    }

    public DevotePopup(Context context) {
        mContext = context;
        // The context must be an Activity, because of this cast and the one in onCreateView.
        PhoneInformationUtil phoneinfo = PhoneInformationUtil.getInstance((Activity) context);
        int width = phoneinfo.getScreenW();
        int bottomHeight = width * 3 / 4;
        int screenHeight = phoneinfo.getScreenH();
        int statusBarHeight = phoneinfo.getStatusBarHeight();
        // Height is the screen minus a 4:3 area as wide as the screen, minus the status bar; for
        // 1080 x 1920 with a 72 px bar that is 1920 - 810 - 72 = 1038 px.
        windowsSize = screenHeight - bottomHeight - statusBarHeight;
    }
    /**
     * Must be called before the view is created, because setCurrentView hands these values to the
     * child fragment at that point; returns this for chaining.
     */
    public DevotePopup setInitData(LoginEntity loginEntity, ChatroomRsEntity chatroomRs, UyiDevoteFragment.DevoteGuardianCallBack devoteCallBack){
        mChatroomRs = chatroomRs;
        mLoginEntity = loginEntity;
        mDevoteGuardianCallBack = devoteCallBack;
        return this;
    }

    public DevotePopup setWindowSize(int size) {
        windowsSize = size;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
        if (savedInstanceState != null) {
            // The no-argument constructor leaves mContext null, so it is taken from the host
            // activity before onCreateView casts it.
            mContext = getActivity();
            windowsSize = savedInstanceState.getInt("windowsSize");
            mLoginEntity = (LoginEntity) savedInstanceState.getSerializable("loginEntity");
            mChatroomRs = (ChatroomRsEntity) savedInstanceState.getSerializable("chatroomRs");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("windowsSize", windowsSize);
        outState.putSerializable("loginEntity", mLoginEntity);
        outState.putSerializable("chatroomRs", mChatroomRs);
    }


    @Override
    public void onStart() {
        super.onStart();
        mDialog = getDialog();
        if (mDialog != null) {
            // Full width and windowsSize tall; the attributes set below then pin the window to the
            // bottom.
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowsSize);
            mDialog.setCanceledOnTouchOutside(true);
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // 设置显示位置
            lp.gravity = Gravity.BOTTOM;
            // 设置宽度
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.popup_devote, null);
        setCurrentView();
        return mView;
    }

    public void setCurrentView(){
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A new child fragment replaces the container's content each time the view is created.
        final UyiDevoteFragment devoteFragment = new UyiDevoteFragment(mLoginEntity, mChatroomRs, mDevoteGuardianCallBack);
        fragmentTransaction.replace(R.id.contaiin_lin, devoteFragment);
        fragmentTransaction.commit();
        // The child is marked visible to the user 100 ms later on the main looper, not in the same
        // call as the commit.
        new Handler(mContext.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                devoteFragment.setUserVisibleHint(true);
            }
        }, 100);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the following overrides only forward lifecycle and visibility changes to the
        // analytics helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
