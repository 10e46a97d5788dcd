/*
 * Shows the account screen and handles its actions: binding or unbinding a WEIXIN account, opening
 * the safety, album and about screens, and logging out. For binding, wxSocial runs an OAuth check
 * through UMShareAPI when the account is unbound, then hands off through handler message 5 to a
 * wxRelUser request. requestSuccess and requestFail then either save the new bind state in
 * UserInfoBean or flip the checkbox back. Logout reads the saved account list from preferences,
 * moves the current user to the front, writes it back, then starts a background thread that posts
 * an "out" APN request and opens the login screen.
 */
package com.solrinor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.activity.mine.AboutActivity;
import com.solrinor.activity.mine.AlbumActivity;
import com.solrinor.activity.mine.SafetyCenterActivity;
import com.solrinor.base.BaseFragment;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserAccountInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.DebugUtil;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 我的
 */
public class MineFrag extends BaseFragment implements View.OnClickListener, RequestListener, EasyPermissions.PermissionCallbacks {

    private final String TAG = MineFrag.class.getSimpleName();

    @Bind(R.id.cb_wechat) CheckBox cb_wechat;//绑定微信
    @Bind(R.id.rlSafety) View rlSafety;//账号与安全
    @Bind(R.id.rlAlbum) View rlAlbum;
    @Bind(R.id.rlAbout) View rlAbout;
    @Bind(R.id.btn_exit) Button btn_exit;//退出登录
    @Bind(R.id.tv_userId) TextView tv_userId;//账号id
    @Bind(R.id.rlLink) View rlLink;
    @Bind(R.id.v_line_album) View v_line_album;
    @Bind(R.id.tv_title) TextView tv_title;

    /**
     * Read once from the UserInfoBean singleton when the fragment object is built, so these values
     * do not follow later changes to the singleton.
     */
    private String uid = UserInfoBean.getInstance().getUserID();		//要请求的id
    private String mac = UserInfoBean.getInstance().getMacAddress();		//要请求的mac地址
    private String token = UserInfoBean.getInstance().getToken();		//请求的token
    /**
     * Holds "1" when bound; "0" selects the add path in wxSocial and the handler, and any other
     * value selects delete.
     */
    private String relationWXStatus;// 判断是否已绑定微信号

    /**
     * Set by the handler to "add" or "del" before the request goes out, and read back in
     * requestSuccess to decide the new bind state.
     */
    private String type;
    /**
     * Filled from the OAuth result when binding; set to the literal "android" when unbinding.
     */
    private String unionid;

    UMShareAPI mShareAPI;

    @Override
    protected int getLayout() {
        return R.layout.frag_mine;
    }

    /**
     * 处理微信 handler
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> map = new HashMap<String, String>();
            // Acts only on what == 5; other message ids reach this method but fall through the
            // switch with no effect.
            switch (msg.what) {
                // Sent from wxSocial after OAuth returns a unionid or when unbinding; the reply
                // comes back through requestSuccess or requestFail on this fragment.
                case 5:
                    if (relationWXStatus.equals("0")) {
                        type = "add";
                    } else {
                        type = "del";
                    }
                    // 发送请求
                    map.put("unionid", unionid);
                    map.put("uid", uid);
                    map.put("type", type);
                    map.put("token", token);
                    HttpRequestHelper.getInstance().httpRequest((Activity)mContext, TAG, map, HttpConstants.Paths.wxRelUser, MineFrag.this);
                    break;
            }
        }

    };

    // 线程提交apn
    Runnable commitApnSendable = new Runnable() {
        // Runs on the thread started at logout, so the blocking httpYWRequest call stays off the
        // UI thread.
        public void run() {
            String uid = UserInfoBean.getInstance().getUserID();
            // The token here is an HMAC-SHA1 of the uid, unlike the uid token field used for the
            // WEIXIN request.
            String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid);
            String device_token = UserInfoBean.getInstance().getCid();
            Log.i(TAG, "UMENG:device_token-->" + device_token);
            String mac = UserInfoBean.getInstance().getMacAddress();
            Map<String, String> map = new HashMap<String, String>();
            // Adds a test marker only when the configured info name matches this value.
            if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
                map.put("test", "android");
            }
            map.put("uid", uid);
            map.put("mac", mac);
            map.put("action", "out");
            map.put("pid", device_token);
            map.put("client", "android");
            map.put("ptype", "al");
            map.put("token", token);
            String commitApn = "";
            if ("bubble".equals("solrinor")) {
                commitApn = "commitApn.do";// 公版
            } else {
                commitApn = "partnerCommitApn.do";// 合作商版本
                map.put("type", "key");
                map.put("pcode", ConfigInfo.pcode);
            }

            // A null result means no usable reply; otherwise the trimmed status is compared
            // case-insensitively, and any status other than OK, ERROR or NOUSR is treated as
            // ERROR.
            SolrinorJsonBean solrinorBean = HttpRequest.httpYWRequest(mContext, commitApn, map);
            if(solrinorBean == null) {
                handler.sendEmptyMessage(R.id.COMMITAPN_NETFAIL);
                Log.i(TAG, "提交友盟推送APN，网络异常或服务器繁忙");
            }else if (solrinorBean.getStatus().trim().equalsIgnoreCase("OK")) {
                handler.sendEmptyMessage(R.id.COMMITAPN_OK);
                Log.i(TAG, "提交APN成功");
            } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("ERROR")) {
                Log.i(TAG, "提交APN错误");
                handler.sendEmptyMessage(R.id.COMMITAPN_ERROR);
            } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("NOUSR")) {
                handler.sendEmptyMessage(R.id.COMMITAPN_NOUSR);
                Log.i(TAG, "提交APN，用户不存在");
            } else {
                handler.sendEmptyMessage(R.id.COMMITAPN_ERROR);
                Log.e(TAG, "提交APN错误");
            }
        }

    };

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Reads the current bind state before wiring listeners, so the first checkbox click already
     * has a state to branch on.
     */
    @Override
    protected void initViewsAndEvents() {
        DebugUtil.setTextViewColor(mContext, tv_title);
        relationWXStatus = UserInfoBean.getInstance().getRelWeixin();
        tv_userId.setText(BaseApplication.getInstance().getUid());
        // Turns off the third-party authorization dialog before UMShareAPI is obtained.
        Config.dialogSwitch = false;//关闭第三方授权页面
        mShareAPI = UMShareAPI.get(mContext);
        rlSafety.setOnClickListener(this);
        rlAlbum.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        cb_wechat.setOnClickListener(this);

        // Only "1" shows as checked; "0" or any other value leaves the box unchecked.
        if(relationWXStatus.equals("1")){// 已经绑定
            cb_wechat.setChecked(true);
        }else {// 未绑定
            cb_wechat.setChecked(false);
        }
        // Compares two fixed strings, so the same branch is taken on every run, and link and album
        // row visibility are fixed for the build.
        if ("bubble".equals("solrinor")) {
            rlLink.setVisibility(View.VISIBLE);
        } else if ("bubble".equals("NetSee-Pub")) {
            rlLink.setVisibility(View.GONE);
        } else if ("bubble".equals("hkm")) {
            rlLink.setVisibility(View.GONE);
            rlAlbum.setVisibility(View.GONE);
        } else {
            rlLink.setVisibility(View.GONE);
        }
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_mine;
    }

    @Override
    protected boolean needsBindEventBus() {
        return true;
    }

    public void onClick(View v) {
        // A CheckBox toggles its checked state before this listener runs, so the failure paths
        // below undo a click by inverting isChecked.
        if(v == cb_wechat){
            wxSocial();
        }
        if(v == rlSafety){
            Intent intent = new Intent();
            intent.setClass(mContext, SafetyCenterActivity.class);
            startActivityForResult(intent, 0);
        }
        if(v == rlAlbum){
            // From API 23 the storage permission must be granted at run time; older versions open
            // the album directly.
            if (Build.VERSION.SDK_INT >= 23) {
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(mContext, perms)) {
                    readyGo(AlbumActivity.class);
                } else {
                    // If granted, EasyPermissions reaches onPermissionsGranted through
                    // onRequestPermissionsResult, which opens the album.
                    EasyPermissions.requestPermissions(this, getString(R.string.album_perssion), 0, perms);
                }
            }else{
                readyGo(AlbumActivity.class);
            }
        }
        if(v == rlAbout){
            readyGo(AboutActivity.class);
        }
        if(v == btn_exit){
            MyDialog.dialog2Btn(mContext, getString(R.string.mine_exit_accout), getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2Listener() {
                @Override
                public void leftOnclick() {

                }

                @Override
                public void rightOnclick() {
                    // userInfos must be reloaded before saveUserInfo, because saveUserInfo
                    // serializes that field after checkUser rearranges it.
                    userInfos = getUserInfo();
                    saveUserInfo();
                    ((Activity)mContext).finish();
                    // The thread captures mContext and the handler, so it keeps running after the
                    // hosting activity has finished.
                    new Thread(commitApnSendable).start();
                    readyGo(LoginActivity.class);
                }

                @Override
                public void dismiss() {

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied permission with no rationale to show is taken as denied for good, so the user
        // is sent to the app settings page instead of being asked again.
        if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permissions[0]) && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            String tip = "";
            // The message stays empty unless the first permission is WRITE_EXTERNAL_STORAGE.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                tip = getString(R.string.album_perssion_tip);
            }
            new AlertDialog.Builder(mContext)
                    .setMessage(tip)
                    .setPositiveButton(getString(R.string.to_authorize), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mContext.getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
        } else {
            // Every other case goes to EasyPermissions, which calls onPermissionsGranted or
            // onPermissionsDenied.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        readyGo(AlbumActivity.class);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    // 绑定/解绑 微信号
    private void wxSocial() {
        // The progress dialog opened here is closed in each OAuth failure callback or, after a
        // request, in requestSuccess or requestFail.
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        //判断是绑定还是解绑
        if (relationWXStatus.equals("0")) {
            mShareAPI.doOauthVerify((Activity)mContext, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

                @Override
                public void onComplete(SHARE_MEDIA platform, int status, Map<String, String> info) {

                    // Binding continues only when OAuth returns a unionid; a null map or missing
                    // key is handled like a failure, with the checkbox flipped back.
                    if (info != null && info.get("unionid") != null) {
                        unionid = info.get("unionid").toString();
                        handler.sendEmptyMessage(5);
                    } else {
                        CustomProgress.closeprogress();
                        ToastAlone.showBigToast((Activity)mContext, "Authorize error");
                        cb_wechat.setChecked(!cb_wechat.isChecked());
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, int status, Throwable t) {
                    CustomProgress.closeprogress();
                    ToastAlone.showBigToast((Activity)mContext, "Authorize fail");
                    // 授权失败，按钮取反
                    cb_wechat.setChecked(!cb_wechat.isChecked());
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int status) {
                    CustomProgress.closeprogress();
                    ToastAlone.showBigToast((Activity)mContext, "Authorize cancel");
                    // 授权取消，按钮取反
                    cb_wechat.setChecked(!cb_wechat.isChecked());
                }
            });
        } else {
            Log.i(TAG, "开始解除关联微信帐号");
            // Unbinding skips OAuth and goes straight to the handler, which picks "del" because
            // the state is not "0".
            unionid = "android";
            handler.sendEmptyMessage(5);
        }
    }
    /**
     * Preference key for the saved account list; entries look like name/pwd/true or
     * name/pwd/false, joined by commas.
     */
    private final String PREF_USERINFO = "userName_userpass";
    /**
     * Each getUserInfo call adds parsed names here without clearing it first.
     */
    private ArrayList<String> usernames = new ArrayList<String>();
    private List<UserAccountInfoBean> userInfos = new ArrayList<UserAccountInfoBean>();
    // 检测 userInfos 中是否存在当前的用户名
    private void checkUser() {
        // Moves the logged-in uid to the front of userInfos: an existing entry is removed, and a
        // fresh one is added at index 0 with its old password.
        String uname = BaseApplication.getInstance().getUid();
        Log.i(TAG,"用户名--->"+uname);
        String pass = "";
        // The re-added entry always gets remember = false, whatever the saved flag was.
        boolean remember = false;
        int position = -1;
        for (int i = 0; i < userInfos.size(); i++) {
            if (userInfos.get(i).getName().equals(uname)) {
                position = i;
                pass = userInfos.get(i).getPwd();
                break;
            }
        }
        // Only the first matching entry is removed; if none matches, pass stays "" and the new
        // entry has an empty password.
        if (position >= 0) {
            Log.i(TAG, "移除"+position);
            userInfos.remove(position);
        }

        UserAccountInfoBean u = new UserAccountInfoBean();
        u.setName(uname);
        u.setPwd(pass);
        Log.i(TAG, "----pass---"+!pass.isEmpty());
        u.setRemember(remember);
        userInfos.add(0, u);
    }
    /**
     * Parses the saved string into account beans; a null or empty value, or one with neither a
     * comma nor a slash, gives an empty list.
     */
    private List<UserAccountInfoBean> getUserInfo() {
        String userinfos = SpUtil.getShareData(PREF_USERINFO);
        List<UserAccountInfoBean> li = new ArrayList<UserAccountInfoBean>();
        if (userinfos != "" && userinfos != null) {
            if (userinfos.contains(",")) {
                // Splits only on commas that follow "/true" or "/false", so a comma inside a
                // password does not split there. For example "alice/p/w/true,bob/x/false" gives
                // "alice/p/w/true" and "bob/x/false".
                String[] users = userinfos.split("(?<=/true|/false),");
                for (String str : users) {
                    UserAccountInfoBean u = new UserAccountInfoBean();
                    String[] user = str.split("/");
                    u.name = user[0];
                    // The password runs from after the first slash to the last one, so slashes
                    // inside it survive. For "alice/p/w/true" that is substring(6, 9) = "p/w",
                    // with name "alice" and remember true.
                    u.pwd = str.substring(user[0].length() + 1, str.lastIndexOf("/"));
                    u.isRemember = Boolean.parseBoolean(user[user.length - 1]);
                    usernames.add(user[0]);
                    li.add(u);
                }
            } else if (userinfos.contains("/")) {
                // A single entry has no comma but still holds slashes, and is parsed the same way.
                UserAccountInfoBean u = new UserAccountInfoBean();
                String[] user = userinfos.split("/");
                u.name = user[0];
                u.pwd = userinfos.substring(user[0].length() + 1, userinfos.lastIndexOf("/"));
                u.isRemember = Boolean.parseBoolean(user[user.length - 1]);
                usernames.add(user[0]);
                li.add(u);
            }
        }

        return li;
    }
    /**
     * Serializes userInfos back into the format getUserInfo reads. For example alice with pwd "p"
     * and remember false, followed by bob/x/true, becomes "alice/p/false,bob/x/true".
     */
    private void saveUserInfo() {
        checkUser();
        String userinfos = "";
        for (UserAccountInfoBean user : userInfos) {
            String uname = user.getName();
            String pwd = user.getPwd();
            String userinfo = uname + "/" + pwd;
            if (user.isRemember()) {
                userinfo = userinfo + "/true";
            } else {
                userinfo = userinfo + "/false";
            }
            // The first entry is stored without a leading comma; each later entry adds one.
            if (userinfos == "") {
                userinfos = userinfo;
            } else {
                userinfos = userinfos + "," + userinfo;
            }
        }
        SpUtil.putShareData(PREF_USERINFO, userinfos);
    }
    /**
     * Only the wxRelUser reply is handled here; other urls only close the progress dialog.
     */
    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        if (HttpConstants.Paths.wxRelUser.equals(url)) {
            if(status.trim().equalsIgnoreCase("OK")){// 成功
                // On OK the state follows the type that was sent: "add" makes it "1", "del" makes
                // it "0", and the value is also written to UserInfoBean.
                if(type.equals("add")){
                    relationWXStatus = "1";
                }else{
                    relationWXStatus = "0";
                }
                UserInfoBean.getInstance().setRelWeixin(relationWXStatus);
            } else if (status.trim().equalsIgnoreCase("ERROR")) {// 错误
                ToastAlone.showBigToast((Activity)mContext, R.string.request_error);
                // Each non-OK status shows a message and inverts the checkbox, undoing the toggle
                // made by the click.
                cb_wechat.setChecked(!cb_wechat.isChecked());
            } else if (status.trim().equalsIgnoreCase("NOUSR")){
                cb_wechat.setChecked(!cb_wechat.isChecked());
                ToastAlone.showBigToast((Activity)mContext, R.string.login_no_user);
            } else{// 未请求到结果，按钮取反
                Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
                cb_wechat.setChecked(!cb_wechat.isChecked());
            }
        }
    }

    /**
     * Shows the failure message for any url, but reverts the checkbox only for the wxRelUser
     * request.
     */
    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        if (HttpConstants.Paths.wxRelUser.equals(url)) {
            cb_wechat.setChecked(!cb_wechat.isChecked());
        }
    }

    /**
     * Handles the result of the safety screen started from rlSafety with request code 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply is read directly through data.getExtras(), so it must come with
        // extras.
        if (resultCode == Activity.RESULT_OK) {// 登出或注销
            Bundle bundle = data.getExtras();
            // Logout restarts at the login screen, while account cancellation restarts at
            // MainActivity; the current activity is finished in both cases.
            if (bundle.getBoolean("isExitLogin")) {// 退出帐号
                getActivity().finish();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            } else if (bundle.getBoolean("isDisableAccacount")) {// 注销帐号
                getActivity().finish();
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
            }
        }
    }
}
