package com.velroto.superyellowpage.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: following the screen an activity opened, reading texts. */
final class Screens {

    private Screens() {
    }

    /** The values of one key in each object of an array, e.g. the titles of the services. */
    static List<String> each(JSONArray array, String key) throws Exception {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            values.add(array.getJSONObject(i).getString(key));
        }
        return values;
    }

    /** Builds (through resume) the activity the given one started last, with the intent it sent. */
    static Activity follow(Activity from) throws Exception {
        // This consumes the recorded intent. A second call returns the next screen started, or
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        // asSubclass throws ClassCastException if the named component is not an Activity.
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** The text of the named view in each row a list shows, e.g. the shop names of a result list. */
    static List<String> column(ListView list, String name) {
        List<String> texts = new ArrayList<String>();
        // Callers pass the name without the shared prefix, and it is resolved to an id at run
        // time.
        int id = VelrotoResourceMap.getViewId(list.getContext(), "velroto_superyellowpage_" + name);
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(id);
            // Rows without this view, such as headers or other row kinds, are skipped. Only rows
            // currently laid out are read, so the result can be shorter than the data.
            if (cell != null) {
                texts.add(((TextView) cell).getText().toString());
            }
        }
        return texts;
    }

    /**
     * The app keeps its preferences and search history in process-wide singletons that outlive a test
     * (LogicBizFactory's SharedPreferencesUtility, ApplicationMap): forget the chosen or located city and
     * the history so a test starts as a fresh install does.
     */
    static void forgetCityAndHistory() {
        SharedPreferencesUtility prefs = LogicBizFactory.createSharedPreferencesUtility(RuntimeEnvironment.getApplication());
        for (String key : new String[] {"currentCityId", "currentCityName", "isLocationed", "LocationCityId",
                "LocationCityName", "keywords", "date"}) {
            prefs.remove(key);
        }
        ApplicationMap.getInstance().clearAllHistory();
    }
}
