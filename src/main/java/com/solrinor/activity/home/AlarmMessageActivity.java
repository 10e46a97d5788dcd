/*
 * Lists the alarm messages held in the shared user singleton as one-line rows, with a separate
 * empty-state view shown when there are none.
 */
package com.solrinor.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.AlarmBean;
import com.solrinor.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm messages kept in UserInfoBean.
 */
public class AlarmMessageActivity extends BaseActivity {
    @Bind(R.id.lv_alarm_message)
    ListView lv_alarm_message;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_alarm_message;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.alarm_message);
        // Read once when the views are set up; the adapter is given this list as it stands.
        List<AlarmBean> alarms = UserInfoBean.getInstance().getAlarmBeanList();
        lv_alarm_message.setEmptyView(findViewById(R.id.tv_alarm_message_empty));
        // ArrayAdapter shows each item's toString text. A null list is replaced by an empty one,
        // so the adapter has data and the empty view appears.
        lv_alarm_message.setAdapter(new ArrayAdapter<AlarmBean>(this, android.R.layout.simple_list_item_1,
                alarms == null ? new ArrayList<AlarmBean>() : alarms));
    }
}
