/*
 * Drives the phone-number activation flow end to end through the screen's widgets. The line number
 * is seeded in the telephony shadow so the screen can pre-fill it. Registering then starts a
 * resend countdown, and the code field is activated twice: once with a rejected code and once with
 * an accepted one. The outcome is checked through the authentication API rather than the screen.
 */
package com.velroto.superyellowpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import com.velroto.superyellowpage.AuthenticationApi;
import com.velroto.superyellowpage.ServerTestBase;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AuthenticationTest extends ServerTestBase {

    /** The phone's number is registered, a code is sent for it, and the code activates the account. */
    @Test
    public void registerANumberAndActivateItWithTheCode() throws Exception {
        String number = "13911112222";
        // The permission must be granted before the screen opens; otherwise it cannot read the
        // line number that the next line seeds.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
        AuthenticationActivity screen = open(AuthenticationActivity.class,
                new Intent(app(), AuthenticationActivity.class));
        EditText numberField = view(screen, "velroto_superyellowpage_et_telnum");
        assertEquals(number, numberField.getText().toString());

        Button register = view(screen, "velroto_superyellowpage_bt_register");
        register.performClick();
        // After the click the button shows a countdown text and stays disabled until that text
        // appears, so the assertions wait for it.
        waitUntil(() -> "59秒后重新发送".equals(register.getText().toString()));
        assertFalse(register.isEnabled());
        assertEquals("正在下发验证码，请注意查收！", ShadowToast.getTextOfLatestToast());

        EditText code = view(screen, "velroto_superyellowpage_et_code");
        Button activate = view(screen, "velroto_superyellowpage_bt_auth");
        // A five-digit code is refused with a toast, and the activate button stays enabled for
        // another try.
        code.setText("12345");
        activate.performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(activate.isEnabled());

        code.setText("123456");
        activate.performClick();
        // The six-digit code finishes the screen.
        waitUntil(screen::isFinishing);
        AuthenticationApi accounts = VelrotoApiFactory.createAuthenticationApi(app());
        // Only after the screen finishes can the stored register uid and its auth id be read back
        // for the number.
        assertEquals(number, accounts.findRegisterUid());
        assertFalse(accounts.findAuthIdByUid(number).isEmpty());
    }
}
