/*
 * Shows the chat room audience list as a bottom popup grid that loads its rows from the server one
 * page at a time. showPopupWindow builds the views once through setCurrentView and starts a pull
 * refresh. That header refresh resets mPage to 1, and scrolling near the end starts a footer
 * refresh for the next page. Both send the same request, and the reply reaches mHandler, which
 * fills mAudienceLists (the list the adapter also holds), clears the refresh flags and reports the
 * count. The flags isHeaderRefresh, isFooterRefresh and isRequest keep the two kinds of load from
 * overlapping and stop paging after the last page.
 */
package com.telletro.showvideo.popwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.adapter.ChatRoomAudienceAdapter;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.telletro.showvideo.function.logic.UpdataVersionLogic;
import com.telletro.showvideo.http.entity.ChatroomRsEntity;
import com.telletro.showvideo.http.entity.GetRoomAudListRq;
import com.telletro.showvideo.http.entity.GetRoomAudListRs;
import com.telletro.showvideo.http.entity.GetRoomAudListRsEntity;
import com.telletro.showvideo.http.message.HttpMessage;
import com.telletro.showvideo.pushlive.UyiLiveInterface;
import com.telletro.showvideo.util.CommonData;
import com.telletro.showvideo.util.DipUtils;
import com.telletro.showvideo.util.LocalInformation;
import com.telletro.video.activity.R;

import java.util.ArrayList;

public class AudienceListPopLogic extends View{
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private View mView;
    /**
     * The adapter is given this same list instance, so rows changed here appear once
     * notifyDataSetChanged runs, which messages 2 and 4 trigger.
     */
    private ArrayList<String> mAudienceLists = new ArrayList<>();
    public ChatRoomAudienceAdapter mChatRoomAudienceAdapter;
    private Handler mHandler;
    private GridViewWithHeaderAndFooter mGridView;
    protected View mLoadView = null;
    /**
     * Next page to ask for: 1 after a header refresh, then raised by one on each reply whose
     * result is "1".
     */
    protected int mPage = 1;
    protected boolean isHeaderRefresh;
    protected boolean isFooterRefresh = false;
    /**
     * Whether more pages may be loaded; an empty footer page or a last-page flag sets it false,
     * and a header reply sets it true again.
     */
    protected boolean isRequest = true;
    protected LinearLayout liveroom_loading_layout;
    private TextView nodata;
    private LoginEntity mLoginEntity;
    private String mLevelType;
    private ChatroomRsEntity mChatroomRs;
    private UyiLiveInterface.IAudiencelistPopLogic mCallBack;

    public AudienceListPopLogic(Activity at, String leveltype, ChatroomRsEntity chatroomRs,
                                UyiLiveInterface.IAudiencelistPopLogic callBack){
        super(at);
        mActivity = at;
        mLevelType = leveltype;
        mLoginEntity = DB_CommonData.getLoginInfo(at);
        mChatroomRs = chatroomRs;
        mCallBack = callBack;

        // Runs on the main looper, so list edits here happen on the same thread as the grid's
        // scroll and refresh callbacks.
        mHandler = new Handler(mActivity.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Codes 1 and 2 differ only in whether the adapter is notified; code 4 reports a
                // count of "0" after clearing.
                switch (msg.what) {
                    case 1:  //设置观众数数据
                            setAudListData((String) msg.obj, false);
                        break;
                    case 2:  //设置观众列表数据
                        setAudListData((String) msg.obj, true);
                        break;
                    case 3: //刷新观众列表
                        mPtrFrame.autoRefresh(true, 200);
                        break;
                    case 4: //清空观众列表
                        mAudienceLists.clear();
                        setAudListData("0", true);
                        break;
                    // requestGetRoomAudList passes 10123 with each request; the reply is read from
                    // the message data under "result".
                    case 10123:
                        GetRoomAudListRs audListRs = msg.getData().getParcelable("result");
                        // A missing reply and result "0" both go to requestNoData, which empties
                        // the list only when the failed request was for page 1.
                        if (audListRs == null) {
                            requestNoData();
                        } else {
                            //根据服务器的状态码进行对应的操作
                            if ("0".equals(audListRs.result)) {
                                //服务端返回错误码
                                requestNoData();
                            } else if ("1".equals(audListRs.result)) {
                                // Raised before the rows are added, so the next footer refresh
                                // asks for the following page: a page 1 reply leaves mPage at 2.
                                mPage++;

                                // A header refresh replaces the list only when the page has
                                // entries. An empty or missing first page clears it at once, so a
                                // visitor row added below stays.
                                if (isHeaderRefresh) { //观众列表刷新
                                    isRequest = true;
                                    if (audListRs.list != null && audListRs.list.size() > 0) {
                                        mAudienceLists.clear();
                                        ArrayList<GetRoomAudListRsEntity> audList = audListRs.list;
                                        for (int i =0; i < audList.size() ;i ++) {
                                            GetRoomAudListRsEntity audRs = audList.get(i);
                                            // Entries whose nickname splits into fewer than five
                                            // fields are skipped, so a page can add fewer rows
                                            // than it returned.
                                            optimizationAudienceList(audRs.nickname);
                                        }
                                    } else {
                                        mAudienceLists.clear();
                                    }
                                    // Jumps back to the first row after the list is replaced.
                                    mGridView.setSelection(0);
                                } else {
                                    ArrayList<GetRoomAudListRsEntity> audList = audListRs.list;
                                    if (audList != null && audList.size() > 0) {
                                        for (int i =0; i < audList.size() ;i ++) {
                                            GetRoomAudListRsEntity audRs = audList.get(i);
                                            optimizationAudienceList(audRs.nickname);
                                        }
                                    } else {
                                        // An empty later page stops further footer loads even when
                                        // isend is not "1".
                                        isRequest = false;
                                    }
                                }

                                 if ("1".equals(audListRs.isend)) { //判断是否是最后一页，是的话就不在请求,并且在观众列表最后补充虚拟用户
                                     isRequest = false;
                                     if(!TextUtils.isEmpty(audListRs.vcount) && CommonData.isNumeric(audListRs.vcount)) {
                                         // vcount is used only when it is a non-empty number;
                                         // otherwise the adapter's fake count stays as it was.
                                         mChatRoomAudienceAdapter.setFakeUserCount(Integer.parseInt(audListRs.vcount));
                                     }
                                     // The visitor row goes after all real rows, and because
                                     // paging stops here it stays last until the list is cleared
                                     // again.
                                     resetAudList();
                                 }
                                // pcount goes to resetView, which posts it as message 2 so the
                                // callback gets the count and the grid redraws.
                                resetView(audListRs.pcount);
                            }
                        }
                        break;
                }

                // Returning false lets Handler.handleMessage run after this callback as well.
                return false;
            }
        });
    }

    public static AudienceListPopLogic getInstance(Activity at, String leveltype, ChatroomRsEntity chatroomRs,
                                               UyiLiveInterface.IAudiencelistPopLogic callBack){
        return new AudienceListPopLogic(at, leveltype, chatroomRs, callBack);
    }
    /**
     * Builds the popup on the first call and reuses it afterwards; every call shows it at the
     * bottom and reloads the list from page 1 through an automatic header refresh.
     */
    public void showPopupWindow(){
        try {
            if (mPopupWindow == null) {
                LayoutInflater inflater = mActivity.getLayoutInflater();
                mView = inflater.inflate(R.layout.fragment_grid_view_with_header_and_footer, null);
                RelativeLayout content_layout = (RelativeLayout) mView.findViewById(com.huawei.updatesdk.R.id.content_layout);
                content_layout.setBackgroundResource(R.color.ue_myinfo_bg);
                content_layout.getLayoutParams().height = DipUtils.dip2px(mActivity, 314);
                LinearLayout root_layout = (LinearLayout) mView.findViewById(R.id.root_layout);
                root_layout.setBackgroundResource(R.color.list_transparent);
                root_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The root only records the click for analytics; because it has a
                        // listener, it also consumes taps.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                setCurrentView(mView);

                mPopupWindow = new BasePopupWindow(mActivity);
                mPopupWindow.setContentView(mView);
                mPopupWindow.setOutsideTouchable(true);
                // A background drawable is set so that, together with setOutsideTouchable, touches
                // outside the popup can dismiss it.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setAnimationStyle(R.style.PopupChatroomUserinfo);
            }
            mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            // Starts the pull refresh, whose onRefreshBegin requests page 1 unless a footer load
            // is pending.
            mPtrFrame.autoRefresh(true, 200);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Finds the pull frame, grid and status views and wires the adapter, paging listener and
     * refresh handler; mPtrFrame and mGridView are null until this runs.
     */
    private void setCurrentView(View view) {

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.grid_view_with_header_and_footer_ptr_frame);
        mPtrFrame.setBackgroundResource(R.drawable.list_01);
        mGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.grid_view_with_header_and_footer);
        // One column makes the grid behave as a plain list.
        mGridView.setNumColumns(1);
        mGridView.setPadding(0, 0, 0, 0);
        mGridView.setHorizontalSpacing(0);
        mGridView.setVerticalSpacing(0);

        mLoadView = LayoutInflater.from(mActivity).inflate(R.layout.kryptanium_adapterview_footer, null);
        mGridView.addFooterView(mLoadView);
        // The load view stays hidden until a footer refresh starts, and resetView or requestNoData
        // hides it again.
        mLoadView.setVisibility(View.GONE);

        mChatRoomAudienceAdapter = new ChatRoomAudienceAdapter(mActivity, mLevelType, mChatroomRs, mAudienceLists, mCallBack);
        mGridView.setAdapter(mChatRoomAudienceAdapter);

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page loads once at least 15 rows exist and fewer than 4 remain below
                // the visible ones. For example, 20 rows with first visible 10 and 7 visible
                // leaves 3, so it loads. isFooterRefresh and isHeaderRefresh block loads while a
                // request is pending, and isRequest stops them after the last page.
                if (totalItemCount >= 15 && (totalItemCount - (firstVisibleItem + visibleItemCount)) < 4) {
                    if (!isFooterRefresh && !isHeaderRefresh && isRequest) {
                        mLoadView.setVisibility(View.VISIBLE);
                        onFooterRefresh();
                    }
                }
            }
        });

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.5f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.0f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(800);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // While a footer load is pending no header request is sent; the header closes when
                // the footer reply calls refreshComplete.
                if (!isFooterRefresh) {
                    onHeaderRefresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }
        });
        liveroom_loading_layout = (LinearLayout) view.findViewById(R.id.liveroom_loading_layout);
        nodata = (TextView) view.findViewById(R.id.nodata);
        // Hides both the loading and no-data views; every call in this class uses this same case.
        loadingResetShow(R.id.gridView);
    }

    /**
     * Lets other code post codes 1 to 4 with a delay; handling runs on the main looper whatever
     * thread calls this.
     */
    public void setHanlderMessage(int msgID, Object obj, long millis){
        Message msg = new Message();
        msg.what = msgID;
        msg.obj = obj;
        mHandler.sendMessageDelayed(msg, millis);
    }

    /**
     * Passes the count to the callback when there is one, and redraws the grid only when isNotify
     * is true.
     */
    private void setAudListData(String audCount, boolean isNotify){
        if(mCallBack != null) {
            mCallBack.setAudListData(audCount, isNotify);
        }

        if(isNotify) {
            if (mChatRoomAudienceAdapter != null) {
                mChatRoomAudienceAdapter.notifyDataSetChanged();
            }
        }
    }

    private void resetAudList(){
        mAudienceLists.add(mActivity.getString(R.string.chatroom_res_visitor)+"@userid"+
                mActivity.getString(R.string.chatroom_res_visitor)+"@userid0@userid1@userid0@userid1");
    }

    /**
     * Ends a successful load: clears both flags so scrolling can load again, hides the status
     * views, closes the header and posts pcount as message 2.
     */
    private void resetView(String pcount){
        isHeaderRefresh = false;
        isFooterRefresh = false;
        loadingResetShow(R.id.gridView);
        if(mLoadView != null){
            mLoadView.setVisibility(View.GONE);
        }
        if(mPtrFrame != null){
            mPtrFrame.refreshComplete();
        }
        setHanlderMessage(2, pcount, 0);
    }

    private void optimizationAudienceList(String addUser){
        String str = "@userid";
        // Limit -1 keeps trailing empty fields, so "a@userid1@userid2@userid3@userid" gives five
        // fields and is kept, while "a@userid1" gives two and is dropped.
        String []s = addUser.split(str,-1);
        boolean isValid = s.length < 5 ? false : true;
        if(isValid) {
            mAudienceLists.add(addUser);
        }
    }

    /**
     * The flag is set before the request so onScroll can't send a second one; resetView or
     * requestNoData clears it.
     */
    private void onFooterRefresh() {
        isFooterRefresh = true;
        requestGetRoomAudList();
    }

    /**
     * Resets paging to page 1; the reply then replaces the list instead of appending to it.
     */
    private void onHeaderRefresh() {
        isHeaderRefresh = true;
        mPage = 1;
        requestGetRoomAudList();
    }

    private void requestGetRoomAudList() {
        GetRoomAudListRq audListRq = new GetRoomAudListRq();
        // A missing login or room id is sent as "-1" rather than left empty.
        if (mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)) {
            audListRq.userid = mLoginEntity.userid;
        } else {
            audListRq.userid = "-1";
        }

        if (mChatroomRs != null && !TextUtils.isEmpty(mChatroomRs.roomid)) {
            audListRq.roomid = mChatroomRs.roomid;
        } else {
            audListRq.roomid = "-1";
        }

        // Asks for the current mPage, which the previous reply has already moved forward.
        audListRq.page = mPage + "";
        audListRq.channelID = LocalInformation.getChannelId(mActivity);
        audListRq.version = UpdataVersionLogic.mCurrentVersion;
        audListRq.deviceid = LocalInformation.getUdid(mActivity);
        new HttpMessage(mHandler, 10123, audListRq);
    }

    public void dismiss(){
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
        }
    }

    /**
     * Ends a failed or empty load like resetView but without message 2; it posts message 4 to
     * clear the list only for page 1, so a failed later page keeps the rows already shown.
     */
    private void requestNoData(){
        if(mPage == 1){
            setHanlderMessage(4, null, 0);
        }
        isHeaderRefresh = false;
        isFooterRefresh = false;
        loadingResetShow(R.id.gridView);
        if(mLoadView != null){
            mLoadView.setVisibility(View.GONE);
        }
        if(mPtrFrame != null){
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Switches between the loading and no-data views; any id other than the three listed shows the
     * loading view.
     */
    private void loadingResetShow(int id) {
        switch (id) {
            case R.id.gridView:
                liveroom_loading_layout.setVisibility(View.GONE);
                nodata.setVisibility(View.GONE);
                break;
            case R.id.liveroom_loading_layout:
                liveroom_loading_layout.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                break;
            case R.id.nodata:
                liveroom_loading_layout.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                break;
            default:
                liveroom_loading_layout.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                break;
        }
    }
}
