/*
 * Takes one phone number through the account cycle on the authentication API. Authenticating
 * before registering gives status 1, and registering gives 0. After that, authentication returns a
 * non-empty auth id, which the uid lookups give back. A second logout gives 1 once the first has
 * ended the session.
 */
package com.velroto.superyellowpage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import com.velroto.superyellowpage.AuthenticationApi;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.app.SuperYellowPageApplication;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.AuthenticationBean;

import org.junit.Test;

/** Register, activate and log out through VelrotoApiFactory.createAuthenticationApi. */
public class AccountTest extends ServerTestBase {

    private static final String KEY = SuperYellowPageApplication.API_KEY;

    @Test
    public void registersActivatesAndLogsOut() {
        // All calls share this one API instance and the registration it stores.
        AuthenticationApi api = VelrotoApiFactory.createAuthenticationApi(app());
        assertEquals(1, api.authenticateAccount(KEY, "13800138000", null, "1234").getStatus()); // not registered yet

        assertEquals(0, api.registerAccount(KEY, "13800138000", 1).getStatus());
        AuthenticationBean auth = api.authenticateAccount(KEY, "13800138000", null, "1234");
        assertEquals(0, auth.getStatus());
        assertFalse(auth.getAuthId().isEmpty());
        assertEquals("13800138000", api.findRegisterUid());
        assertEquals(auth.getAuthId(), api.findAuthIdByUid("13800138000"));
        assertFalse(api.findAuthTokenByUid("13800138000").isEmpty());
        // A uid that was never registered has no auth id, so the lookup returns null.
        assertNull(api.findAuthIdByUid("13900000000"));

        assertEquals(0, logoutStatus(api.logoutAccount(KEY, "13800138000")));
        assertEquals(1, logoutStatus(api.logoutAccount(KEY, "13800138000"))); // the session is gone
    }
}
