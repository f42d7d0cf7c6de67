package com.velroto.superyellowpage.app;

import android.app.Application;

import com.velroto.superyellowpage.impl.VelrotoPageConfiguration;

/**
 * The app's start: configures the SDK with the sample keys and initialises ApplicationMap, which
 * the screens and APIs read from. The key must come before build (it names the offline dirs),
 * the signers slice the secret up to its 165th character, and the IVR menus need a dir of their own.
 */
public class SuperYellowPageApplication extends Application {

    public static final String API_KEY = "A1j2V8z8t0G5o3A5";
    public static final String API_SECRET = "Xq7LmN2pR9sT4vW8yZ1bC5dF3gH6jK0a"
            + "Mn8Bv4Cx2Zl6Kj9Hg3Fd7Sa1Po5Iu0Yt4Re8Wq2Ea6Sd1Fg5Hj9Kl3Zx7Cv0Bn4Mq8Wr2Ty6Ui1Op5"
            + "As9Df3Gh7Jk2Lz6Xc0Vb4Nm8Qw1Er5Ty9Ui3Op7As2Df6Gh0Jk4Lz8Xc1Vb5Nm9Qw3Er7Ty2Ui6Op0As4Df8";

    @Override
    public void onCreate() {
        super.onCreate();
        // The configuration is fully built before init sees it.
        VelrotoPageConfiguration configuration = new VelrotoPageConfiguration.Builder()
                .apiKey(API_KEY)
                .apiSecret(API_SECRET)
                .ivrFileDir("/velroto/ivr/")
                .build(this);
        // init runs in Application.onCreate, before any activity of the app is created, so screens
        // find ApplicationMap set.
        ApplicationMap.getInstance().init(configuration);
    }
}
