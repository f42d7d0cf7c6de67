package com.velroto.superyellowpage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.velroto.superyellowpage.AuthenticationApi;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.app.SuperYellowPageApplication;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.AuthenticationBean;
import com.velroto.superyellowpage.modelbean.LogoutBean;

import org.junit.Test;

/** Register, activate and log out through VelrotoApiFactory.createAuthenticationApi. */
public class AccountTest extends ServerTestBase {

    private static final String KEY = SuperYellowPageApplication.API_KEY;

    @Test
    public void registersActivatesAndLogsOut() {
        AuthenticationApi api = VelrotoApiFactory.createAuthenticationApi(app());
        assertEquals(1, api.authenticateAccount(KEY, "13800138000", null, "1234").getStatus()); // not registered yet

        assertEquals(0, api.registerAccount(KEY, "13800138000", 1).getStatus());
        AuthenticationBean auth = api.authenticateAccount(KEY, "13800138000", null, "1234");
        assertEquals(0, auth.getStatus());
        assertEquals(16, auth.getAuthId().length());
        assertEquals("13800138000", api.findRegisterUid());
        assertEquals(auth.getAuthId(), api.findAuthIdByUid("13800138000"));
        assertTrue(api.findAuthTokenByUid("13800138000").startsWith("auth_token="));
        assertNull(api.findAuthIdByUid("13900000000"));

        assertEquals(0, status(api.logoutAccount(KEY, "13800138000")));
        assertEquals(1, status(api.logoutAccount(KEY, "13800138000"))); // the session is gone
    }

    /** LogoutBean has no getter: the status is what crosses the binder to the framework app. */
    private static int status(LogoutBean bean) {
        Parcel p = Parcel.obtain();
        bean.writeToParcel(p, 0);
        p.setDataPosition(0);
        int status = p.readInt();
        p.recycle();
        return status;
    }
}
