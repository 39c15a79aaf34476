package com.zalrevan.ixnovio.userclient.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.server.ReplacementServer;

/**
 * The login request as the login screen sends it: Client and API build the envelope, DES
 * encrypts it, Http posts it to the backend (the replacement server on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientLoginTest {

    @Before
    public void startServer() {
        ReplacementServer.start().reset();
    }

    @Test
    public void loginWithPhoneAndPasswordReturnsTheSession() {
        Context context = RuntimeEnvironment.getApplication();
        ResultData result = new Client().getLoginData(0, "13800000001", "123456", null, null, null, context);

        assertEquals(0, result.status.code);
        LhmUserData user = (LhmUserData) result.obj;
        assertNotNull(user);
        assertTrue(user.userid > 0);
        assertTrue(user.sessionid != null && !user.sessionid.isEmpty());
        assertEquals("13800000001", user.mobile);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        Context context = RuntimeEnvironment.getApplication();
        ResultData result = new Client().getLoginData(0, "13800000001", "654321", null, null, null, context);

        assertNotEquals(0, result.status.code);
        assertTrue(result.status.text != null && !result.status.text.isEmpty());
    }
}
