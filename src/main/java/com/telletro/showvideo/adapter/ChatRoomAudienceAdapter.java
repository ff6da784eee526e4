package com.telletro.showvideo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telletro.showvideo.http.entity.ChatroomRsEntity;
import com.telletro.showvideo.pushlive.UyiLiveInterface;
import com.telletro.video.activity.R;

import java.util.ArrayList;

/**
 * Rows of the audience list, which the popup shares. Each entry is in the "@userid" form and its
 * row shows the first part, the nickname.
 */
public class ChatRoomAudienceAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<String> mAudienceLists;
    private String mVisitor;
    private int mFakeUserCount;

    public ChatRoomAudienceAdapter(Activity at, String leveltype, ChatroomRsEntity chatroomRs,
                                   ArrayList<String> audienceLists, UyiLiveInterface.IAudiencelistPopLogic callBack) {
        mActivity = at;
        mAudienceLists = audienceLists;
        mVisitor = at.getString(R.string.chatroom_res_visitor);
    }

    public void setFakeUserCount(int count) {
        mFakeUserCount = count;
    }

    @Override
    public int getCount() {
        return mAudienceLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mAudienceLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(R.layout.item_chatroom_audience, parent, false));
        String[] parts = mAudienceLists.get(position).split("@userid", -1);
        // The visitor entry carries the visitor word as its user id; its row shows the fake users.
        row.setText(mVisitor.equals(parts[1]) ? mVisitor + " " + mFakeUserCount : parts[0]);
        return row;
    }
}
