/*
 * Lists a device's song albums in an expandable list and lets the user start or stop a song on
 * that device. getBundleExtras takes the device from the "camera" extra and the session values
 * from the application object. initViewsAndEvents wires the list and requests the song list.
 * requestSuccess tells the song-list reply from the play reply by URL and builds the adapter from
 * the parsed albums. A song tap sends a play or stop request, and playingGroup and playingChild
 * record which position was last sent "play".
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.AlbumListBean;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.SongListBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.constants.SpConstants;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取歌曲列表
 *
 */
public class SongListActivity extends BaseActivity implements RequestListener {

    SongAlbumAdapter adapter;
    @Bind(R.id.expandableListView)
    ExpandableListView expandableListView;
    private DeviceInfoBean deviceInfoBean;
    private String sid;
    private String mac;
    private String uid;
    private String token;
    private String umac;
    private List<AlbumListBean> albumListBeans;
    /**
     * Group and child position of the song last sent "play"; -1 in both means none is recorded.
     */
    private int playingGroup= -1;
    private int playingChild= -1;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The extras must hold a DeviceInfoBean under "camera"; if it is absent, the getSid call
        // below throws a NullPointerException.
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
        sid = deviceInfoBean.getSid();
        mac = BaseApplication.getInstance().getMac();
        uid = BaseApplication.getInstance().getUid();
        umac = BaseApplication.getInstance().getUMac();
        token = BaseApplication.getInstance().getToken();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_song_list;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        expandableListView.setGroupIndicator(null);//去掉默认的指示器
        expandableListView.setSelector(new ColorDrawable(getResources().getColor(R.color.color_AAFD7922)));
        // Returning true consumes group clicks, so the list does not collapse or expand a group on
        // tap and the albums expanded in setAdapter stay open.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                String eid=albumListBeans.get(groupPosition).getSongList().get(childPosition).getEId();
                boolean isChecked = albumListBeans.get(groupPosition).getSongList().get(childPosition).isChecked();
                // Example: tapping group 0, child 2 sends play and stores (0,2); tapping it again
                // matches, clears the highlight, sends stop and resets to -1. Tapping a different
                // song while one is recorded sends play for the new song with no stop for the old
                // one.
                if (playingGroup==groupPosition && playingChild==childPosition) {
                    parent.setSelector(new ColorDrawable(0));
                    CustomProgress.openprogress(mContext, "");
                    playSong("stop",eid);
                    playingGroup=-1;
                    playingChild=-1;

                } else {
                    parent.setSelector(new ColorDrawable(getResources().getColor(R.color.color_AAFD7922)));
                    CustomProgress.openprogress(mContext, "");
                    playSong("play",eid);
                    playingGroup=groupPosition;
                    playingChild=childPosition;
                }
                return false;
            }
        });

        setTitleString(R.string.song_list);
        // The progress dialog opened here is closed in requestSuccess or requestFail, whichever
        // answers the request.
        CustomProgress.openprogress(mContext, "");
        getSongList();
    }

    /**
     * 获取音乐列表
     */
    private void getSongList() {
        // 获取本地sp
        String expLocalPub = SpUtil.getShareData(SpConstants.expLocalPub);
        // The mod and exp values stored in shared preferences go into the song-list request but
        // not into playSong.
        String modLocalPub = SpUtil.getShareData("modLocalPub");
        String pCode = ConfigInfo.pcode;
        Map<String, String> map = new HashMap< >();
        map.put("pcode", pCode);
        map.put("sid", sid);
        map.put("uid", uid);
        map.put("mac", mac);
        map.put("mod", modLocalPub);
        map.put("exp", expLocalPub);
        map.put("token",token);
        // The reply reaches requestSuccess or requestFail with this path as url, which is how the
        // two request kinds are told apart.
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG_VOLLEY,map, HttpConstants.Paths.getSongList, this);
    }


    /**
     * 播放音乐
     */
    private void playSong(String status,String eid) {
        // 获取本地sp
        String expLocalPub = SpUtil.getShareData(SpConstants.expLocalPub);
        String modLocalPub = SpUtil.getShareData("modLocalPub");
        String pCode = ConfigInfo.pcode;
        Map< String, String > map = new HashMap<>();
        map.put("pcode", pCode);
        map.put("sid", sid);
        map.put("uid", uid);
        map.put("mac", mac);
        // Unlike the song-list request, this one carries umac, the play/stop status and the song's
        // eid.
        map.put("umac", umac);
        map.put("status",status);
        map.put("eid",eid);
        map.put("token",token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG_VOLLEY, map, HttpConstants.Paths.playSong, this);
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        // Runs for both request kinds, so each success closes the dialog opened before its
        // request.
        CustomProgress.closeprogress();
        if (url.equals(HttpConstants.Paths.getSongList)) {
            SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
            // Stored in the field as well, because the child-click handler looks up the eid by
            // position in this list.
            albumListBeans = solrinorBean.getAlbumList();
            //刷新列表
            setAdapter(albumListBeans);

        }else if (url.equals(HttpConstants.Paths.playSong)) {

        }
        // Checked after every success reply, song list and play alike. OFFLINE and ERROR must
        // match exactly, while NODEV and ERRORPSD are trimmed and compared ignoring case.
        if (status.equals("OFFLINE")) {// 不在线
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_offline));
        } else if (status.equals("ERROR")) {// 请求错误
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
        } else if (status.trim().equalsIgnoreCase("NODEV")) {// 设备不存在
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_nodev));
        } else if (status.trim().equalsIgnoreCase("ERRORPSD")) {// 密码错误
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.login_psd_error));
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // A failure only closes the dialog: no message is shown and the current list is left as it
        // is.
        CustomProgress.closeprogress();
    }

    /**
     * 设置列表适配器
     *
     */
    private void setAdapter(List<AlbumListBean> albumListBeans) {
        // A null album list keeps whatever adapter the view already has.
        if (albumListBeans != null) {
            adapter = new SongAlbumAdapter(albumListBeans);
            expandableListView.setAdapter(adapter);
            // Right after setAdapter every group is collapsed, so this count is the number of
            // albums, and the loop expands each one by position.
            int groupCount = expandableListView.getCount();
            for (int i = 0; i < groupCount; i++) {
                expandableListView.expandGroup(i);//设置全部展开
            }
        }
    }

    /**
     * Maps albums to groups and each album's songs to children, reading the list passed in at
     * construction.
     */
    class SongAlbumAdapter extends BaseExpandableListAdapter {

        List<AlbumListBean> albumListBeans;

        public SongAlbumAdapter(List<AlbumListBean> albumListBeans) {
            this.albumListBeans = albumListBeans;
        }

        @Override
        public int getGroupCount() {
            return albumListBeans.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each album's song list must be non-null, or counting its children throws.
            return albumListBeans.get(groupPosition).getSongList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return albumListBeans.get(groupPosition).getAlbumName();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return albumListBeans.get(groupPosition).getSongList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses the recycled row when one is given and inflates a new one only when
                // convertView is null.
                convertView = getLayoutInflater().inflate(R.layout.item_song_album, null);
            }

            TextView tv_group = (TextView) convertView.findViewById(R.id.name_tv);
            tv_group.setText(albumListBeans.get(groupPosition).getAlbumName());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_song_list, null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.name_tv);
            // The child row shows the song name. The playing highlight comes from the list
            // selector set in the click handler, not from this adapter.
            tv.setText(albumListBeans.get(groupPosition).getSongList().get(childPosition).getSongName());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
