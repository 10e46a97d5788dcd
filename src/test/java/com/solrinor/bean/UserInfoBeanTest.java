/*
 * Checks that getUMac on UserInfoBean puts the saved USER_id before the device MAC only once the
 * static login flag is set, and that BaseApplication's getUMac returns the same string.
 */
package com.solrinor.bean;

import static org.junit.Assert.assertEquals;

import com.solrinor.BaseApplication;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoBeanTest {

    @Before
    public void loggedOut() {
        // ConfigInfo.isLogin is static and shared between tests, and the test below sets it true,
        // so each test starts from the logged-out state.
        ConfigInfo.isLogin = false;
    }

    /** Device calls name the phone by "account,mac": the saved account once logged in, the public number before. */
    @Test
    public void uMacNamesTheSavedAccountOnlyWhenLoggedIn() {
        SpUtil.putShareData("USER_id", "ann@example.com");
        String mac = BaseApplication.getInstance().getMac();

        // While logged out, the USER_id stored just above is ignored.
        assertEquals("13800138000," + mac, UserInfoBean.getInstance().getUMac());
        ConfigInfo.isLogin = true;
        assertEquals("ann@example.com," + mac, UserInfoBean.getInstance().getUMac());
        assertEquals("ann@example.com," + mac, BaseApplication.getInstance().getUMac());
    }
}
