/*
 * Fragment that inflates the devote layout and stores the login, room and callback handed to its
 * three-argument constructor.
 */
package com.telletro.showvideo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvideo.http.entity.ChatroomRsEntity;
import com.telletro.video.activity.R;

public class UyiDevoteFragment extends Fragment {
    private LoginEntity mLoginEntity;
    private ChatroomRsEntity mChatroomRs;
    private DevoteGuardianCallBack mDevoteGuardianCallBack;

    /**
     * FragmentManager re-creates fragments through this constructor, for example after the
     * activity is recreated. The three fields are then null, because they are not saved as
     * arguments.
     */
    public UyiDevoteFragment() {
    }

    public UyiDevoteFragment(LoginEntity loginEntity, ChatroomRsEntity chatroomRs, DevoteGuardianCallBack callBack) {
        mLoginEntity = loginEntity;
        mChatroomRs = chatroomRs;
        mDevoteGuardianCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_uyi_devote, container, false);
    }

    /**
     * A marker type with no methods.
     */
    public interface DevoteGuardianCallBack {
    }
}
