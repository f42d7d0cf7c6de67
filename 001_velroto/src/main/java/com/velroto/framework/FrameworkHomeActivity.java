/*
 * Shows HomeFragment as the whole screen content, and adds it only on a fresh start.
 */
package com.velroto.framework;

import android.app.Activity;
import android.os.Bundle;

import com.velroto.framework.fm.HomeFragment;

/**
 * 示例：承载框架首页 fm/HomeFragment 的Activity
 */
public class FrameworkHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore the fragment manager brings the fragment back itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
