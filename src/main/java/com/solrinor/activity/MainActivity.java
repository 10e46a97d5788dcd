/*
 * Welcome screen that either forwards to login or offers login and register buttons. Without the
 * isStartUp extra it waits two seconds through handler, then reads the saved accounts. If the
 * first account is marked remembered, it opens LoginActivity and closes itself; otherwise it
 * reveals the buttons. With isStartUp set, the buttons appear at once. Saved accounts come from a
 * plain store in SpUtil and an older AES-encrypted SharedPreferences entry, merged by
 * isFirstAccountRemembered. Brand checks compare fixed literals and set the button styles and the
 * shared ConfigInfo flags.
 */
package com.solrinor.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.solrinor.R;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.activity.login.RegisterActivity;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.UserAccountInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.AESEncryptor;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.NotificationUtils;
import com.solrinor.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块功能：欢迎页／首页
 */
public class MainActivity extends BaseActivity {
    private final String TAG = MainActivity.class.getSimpleName();

    @Bind(R.id.rl_root)
    View rl_root;
    @Bind(R.id.btnLogin)
    Button btnLogin;
    @Bind(R.id.btnRegister)
    Button btnRegister;
    @Bind(R.id.ll_video_demo)
    View ll_video_demo;

    /**
     * Set from the isStartUp extra; when true, the two-second wait and the remembered-account
     * check are both skipped.
     */
    private boolean isStartUp = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 is posted only by initViewsAndEvents, 2000 ms after start, when isStartUp is
            // false.
            switch (msg.what) {
                case 0:
                    // A remembered first account goes straight to login, and finishing this screen
                    // keeps back navigation from returning to it.
                    if (isFirstAccountRemembered()){
                        readyGo(LoginActivity.class);
                        finish();
                    }else {

                        if("bubble".equals("hkm")){
                            rl_root.setBackgroundResource(R.mipmap.qidong);
                        }
                        btnLogin.setVisibility(View.VISIBLE);
                        btnRegister.setVisibility(View.VISIBLE);
                        // Neither literal comparison matches "bubble", so the final else runs and
                        // the demo link is hidden.
                        if("bubble".equals("solrinor")){
                            ll_video_demo.setVisibility(View.VISIBLE);
                        }else if("bubble".equals("NetSee-Pub")){
                            ll_video_demo.setVisibility(View.GONE);
                        }else{
                            ll_video_demo.setVisibility(View.GONE);

                        }
                    }
                    break;
            }
        }
    };
    private ArrayList<String> usernames = new ArrayList<>();



    @Override
    protected void getBundleExtras(Bundle extras) {
        // getBoolean yields false when the key is absent, so a launch without the extra takes the
        // delayed path.
        isStartUp = extras.getBoolean("isStartUp");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        ll_video_demo.setOnClickListener(this);
        if (isStartUp){
            btnLogin.setVisibility(View.VISIBLE);
            btnRegister.setVisibility(View.VISIBLE);
            if("bubble".equals("solrinor")){
                ll_video_demo.setVisibility(View.VISIBLE);
            }else if("bubble".equals("NetSee-Pub")){
                ll_video_demo.setVisibility(View.GONE);
            }else{
                ll_video_demo.setVisibility(View.GONE);

            }
        }else {
            handler.sendEmptyMessageDelayed(0, 2000);
        }

        // Only the list containing "bubble" matches, so both buttons get the pressed selector and
        // stay clickable, and the demo link is hidden.
        if("bubble".equals("solrinor")){
            btnLogin.setBackgroundResource(R.drawable.selector_home_button);
            btnRegister.setBackgroundResource(R.drawable.selector_home_button);
        }else if("bubble".equals("NetSee-Pub")){
            btnLogin.setBackgroundResource(R.drawable.selector_home_button_netsee);
            btnRegister.setBackgroundResource(R.drawable.selector_home_button_netsee);
            btnLogin.setTextColor(getResources().getColor(R.color.color_FD7922));
            btnRegister.setTextColor(getResources().getColor(R.color.color_FD7922));
            ll_video_demo.setVisibility(View.GONE);
        }else if("bubble".equals("hkm")
                ||"bubble".equals("cappsure")
                ||"bubble".equals("alinco")
                ||"bubble".equals("mobicam")
                ||"bubble".equals("avidsen")
                ||"bubble".equals("pl-swcam")
                ||"bubble".equals("isee")
                ||"bubble".equals("mobicam-pet")
                ||"bubble".equals("bubble")
                ||"bubble".equals("spc")
                ) {
            btnLogin.setBackgroundResource(R.drawable.selector_pressed_btn);
            btnLogin.setClickable(true);
            btnRegister.setBackgroundResource(R.drawable.selector_pressed_btn);
            btnRegister.setClickable(true);
            ll_video_demo.setVisibility(View.GONE);
        }else if("bubble".equals("commando")){
            btnLogin.setTextColor(getResources().getColor(R.color.color_FD7922));
            btnRegister.setTextColor(getResources().getColor(R.color.color_FD7922));
            btnLogin.setBackgroundResource(R.drawable.selector_dialog_cancel_btn);
            btnLogin.setClickable(true);
            btnRegister.setBackgroundResource(R.drawable.selector_dialog_cancel_btn);
            btnRegister.setClickable(true);
            ll_video_demo.setVisibility(View.GONE);
        }else  if("bubble".equals("cpvan")){
            btnLogin.setBackgroundResource(R.drawable.selector_home_button);
            btnRegister.setBackgroundResource(R.drawable.selector_home_button);
            ll_video_demo.setVisibility(View.GONE);
        }else{
            btnLogin.setBackgroundResource(R.drawable.selector_pressed_btn);
            btnLogin.setClickable(true);
            btnRegister.setBackgroundResource(R.drawable.selector_pressed_btn);
            btnRegister.setClickable(true);
            ll_video_demo.setVisibility(View.GONE);
        }

        // With "bubble" here, tip sounds are switched on, and the solrinor and cpvan language
        // checks below leave pcode and the tip flag as they are.
        if("bubble".equals("linkjapan")){
            ConfigInfo.isPlayTipVoice = false;
        }else{
            ConfigInfo.isPlayTipVoice = true;
        }
        // The language code of the current locale, e.g. "zh" or "de", compared ignoring case
        // below.
        String lang = getResources().getConfiguration().locale.getLanguage();
        UserInfoBean.getInstance().getShowIndex();
        if("bubble".equals("solrinor")){
            if (lang.equalsIgnoreCase("zh")){
                ConfigInfo.pcode = "solrinor";
            }else{
                ConfigInfo.pcode = "itken";
            }
        }
        //cpvan 德语环境关闭提示音
        if("bubble".equals("cpvan") && lang.equalsIgnoreCase("de")){
            ConfigInfo.isPlayTipVoice = false;
        }
        testNotice();

    }
    // Android O 及以上且没有保存的账号时，发送一条通知并立即取消
    private void testNotice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reads the same key as the newer account store in isFirstAccountRemembered, so only
            // that store decides whether the notice is sent.
            String userinfos = SpUtil.getShareData("userName_userpass");
            if (TextUtils.isEmpty(userinfos)){
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                int mNotificationId = NotificationUtils.sendNotice(notificationManager, getString(R.string.app_name), "", mContext);
                NotificationUtils.cancelNotification(notificationManager, mNotificationId);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Login finishes this screen; register first calls BaseAppManager.clear and keeps this
        // screen; the demo opens on top of it.
        if (view == btnLogin) {
            readyGo(LoginActivity.class);
            finish();
        }
        if (view == btnRegister){
            BaseAppManager.getInstance().clear();
            readyGo(RegisterActivity.class);
        }
        if (view == ll_video_demo){
            readyGo(DemoActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-adding on each resume registers this screen with BaseAppManager again, including
        // after the register button has called clear.
        BaseAppManager.getInstance().removeActivity(this);
        BaseAppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // A splash left before its 2 s are up opens nothing afterwards.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }


    /**
     * Returns whether the first saved account, after merging and dropping repeated names, is
     * flagged remembered. Entries have the form name/password/true or name/password/false, joined
     * by commas. A null newer store gives false, since both the merge and the parse require a
     * non-null string.
     */
    private boolean isFirstAccountRemembered(){
        String userinfos =  SpUtil.getShareData("userName_userpass");
        String userinfos_old =  (getSharedPreferences("userName_userpass", Context.MODE_PRIVATE))
                .getString("userName_userpass", "").trim();
        // Decryption is attempted only when the old store holds something. If it throws, the
        // unreadable old store is left out.
        if(!"".equals(userinfos_old)){
            try {
                userinfos_old = AESEncryptor.decrypt("AES_KEY_PLACEHOLDER",userinfos_old);
            } catch (Exception e) {
                e.printStackTrace();
                userinfos_old = "";
            }
        }

        // New entries go first, so the newer store's first account decides the result when both
        // stores hold data; e.g. "a/x/false" and "b/y/true" merge to "a/x/false,b/y/true" and give
        // false.
        if(userinfos != null && userinfos_old != null  && !userinfos_old.equals("")){
                //合并新旧保存的账号数据
                if(!userinfos.equals("")){
                    userinfos = userinfos +","+ userinfos_old;
                }else{
                    userinfos = userinfos_old;
                }
        }
        UserAccountInfoBean u ;
        List<UserAccountInfoBean> li = new ArrayList<>();
        boolean isRemember = false ;
        if(userinfos != "" && userinfos != null){
            // usernames is rebuilt on each call with every distinct name, in the order met.
            usernames = new ArrayList<String>();
            if(userinfos.contains(",")){
                // An entry ends in /true or /false, so a comma inside a password stays in its entry.
                String[] users = userinfos.split("(?<=/true|/false),");
                for(String str:users){
                    u = new UserAccountInfoBean();
                    String[] user = str.split("/");
                    // The name runs to the first "/" and the flag from the last, so a password may
                    // hold "/". Fewer than three fields throw.
                    u.name = user[0];
                    // E.g. "alice/p/w/true" splits into alice, p, w and true, giving name alice,
                    // pwd "p/w" (from index 6 up to the last slash) and flag true.
                    u.pwd = str.substring(user[0].length() + 1, str.lastIndexOf("/"));
                    u.isRemember = Boolean.parseBoolean(user[user.length - 1]);
                    // A name seen before keeps its first entry, so a later duplicate cannot change
                    // the flag.
                    if(!usernames.contains(u.name)){
                        usernames.add(user[0]);
                        li.add(u);
                    }
                }
            }else if(userinfos.contains("/")){
                u = new UserAccountInfoBean();
                String[] user = userinfos.split("/");
                u.name = user[0];
                u.pwd = userinfos.substring(user[0].length() + 1, userinfos.lastIndexOf("/"));
                u.isRemember = Boolean.parseBoolean(user[user.length - 1]);
                if(!usernames.contains(u.name)){
                    usernames.add(user[0]);
                    li.add(u);
                }
            }
            if(li.size()!= 0){
                // Only the first account's flag counts; later remembered accounts do not.
                isRemember = li.get(0).isRemember();
            }
        }
        return isRemember;
    }
}
