/*
 * Exercises the balance-query service on the home screen. The service's title is taken from the
 * server data entry whose link starts with the send-SMS scheme, and the matching grid cell is
 * clicked. That click starts a confirmation alert. Confirming under two SIM operator codes shows
 * the two outcomes: the first gives an unsupported-SIM toast and no SMS, and the second sends a
 * query SMS. The alert finishes in both cases.
 */
package com.velroto.superyellowpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;

import com.velroto.superyellowpage.ServerTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class BalanceSmsTest extends ServerTestBase {

    /**
     * The home screen's balance service asks before it sends the carrier's balance query by SMS; a SIM of
     * another carrier gets no SMS.
     */
    @Test
    public void confirmTheBalanceSms() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = open(HomeActivity.class, launcher());
        // If several services match, the last one wins. If none matches, the title stays null.
        String balance = null;
        JSONArray items = data().getJSONArray("services");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("link").startsWith("yulorepage-sendsms")) {
                balance = items.getJSONObject(i).getString("title");
            }
        }
        // The lambda below needs an effectively final value, and balance is reassigned in the
        // loop.
        String title = balance;
        GridView services = view(home, "velroto_superyellowpage_gv_clipper_service");
        waitUntil(() -> texts(services).contains(title));
        // The child index is used as both the adapter position and the id for the click.
        int position = 0;
        while (!texts(services.getChildAt(position)).contains(title)) {
            position++;
        }
        services.performItemClick(services.getChildAt(position), position, position);
        // The grid click starts the alert through the app. It is built from that started intent.
        AlertActivity alert = open(AlertActivity.class, shadowOf(app()).getNextStartedActivity());
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);

        // With this operator code, the confirm button only toasts and finishes the alert. No SMS
        // params are recorded.
        shadowOf(phone).setSimOperator("31026");
        ((View) view(alert, "velroto_superyellowpage_bt_confirm")).performClick();
        assertEquals("暂不支持此类Sim卡的余额查询", ShadowToast.getTextOfLatestToast());
        assertNull(sms.getLastSentTextMessageParams());
        assertTrue(alert.isFinishing());

        // The first alert has finished, so a fresh one is built from its own intent for the second
        // confirmation.
        alert = open(AlertActivity.class, alert.getIntent());
        shadowOf(phone).setSimOperator("46000");
        ((View) view(alert, "velroto_superyellowpage_bt_confirm")).performClick();
        // With this operator code, the confirm sends the query text to the carrier number, and
        // both are read from the last recorded SMS.
        assertEquals("10086", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("CXYE", sms.getLastSentTextMessageParams().getText());
        assertTrue(alert.isFinishing());
    }
}
