/*
 * Walks through screen-to-screen navigation under Robolectric without any network. Each test
 * builds one activity, acts on it, and uses next to check which activity it asked to start. It
 * then builds that next activity from the recorded intent to go on. Only the intents and extras
 * are checked, never what the started screens draw.
 */
package velriria.otg.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @Before
    public void cacheAnAd() {
        // with a cached ad the ad screen sends no request
        TapToStartActivity.AdData.getArrAdDataInterstitial().add(new TapToStartActivity.AdData());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next start in
     * order. If nothing was started it gives null, and the test fails with an exception rather
     * than an assertion message.
     */
    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void startOpensAdScreenWithHomePressAndClosingItLeadsHome() {
        Activity splash = Robolectric.buildActivity(Grape_SplashActivity.class).setup().get();
        Intent ad = next(splash, AdViewInterstitialActivity.class);
        assertEquals("Home_Press", ad.getStringExtra("Key_Press"));
        assertTrue(splash.isFinishing());

        AdViewInterstitialActivity adScreen = Robolectric.buildActivity(AdViewInterstitialActivity.class, ad).setup().get();
        // With Home_Press, back on the ad screen must start TapToStartActivity instead of only
        // closing.
        adScreen.onBackPressed();
        next(adScreen, TapToStartActivity.class);
    }

    @Test
    public void tapToStartOpensTheScan() {
        Activity home = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        ((android.view.ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).performClick();
        next(home, Grape_MainActivity.class);
    }

    @Test
    public void backFromTheScanOpensAdScreenWithBackPressThatJustFinishes() {
        Activity scan = Robolectric.buildActivity(Grape_MainActivity.class).setup().get();
        // Back from the scan opens the splash again, and the splash carries the Back_Press extra
        // on to the ad screen.
        scan.onBackPressed();
        Intent splashIntent = next(scan, Grape_SplashActivity.class);
        Activity splash = Robolectric.buildActivity(Grape_SplashActivity.class, splashIntent).setup().get();
        Intent ad = next(splash, AdViewInterstitialActivity.class);
        assertEquals("Back_Press", ad.getStringExtra("Key_Press"));

        Activity adScreen = Robolectric.buildActivity(AdViewInterstitialActivity.class, ad).setup().get();
        // With Back_Press, the ad screen's back button only finishes it and starts no other
        // screen.
        adScreen.findViewById(R.id.lin_ad_back).performClick();
        assertTrue(adScreen.isFinishing());
    }

    @Test
    public void privacyLinkOpensThePolicyPage() {
        Intent ad = new Intent().putExtra("Key_Press", "Home_Press");
        Activity adScreen = Robolectric.buildActivity(AdViewInterstitialActivity.class, ad).setup().get();
        adScreen.findViewById(R.id.txt_inter_privacy).performClick();
        Intent policy = next(adScreen, Privacy_Policy_activity.class);

        Activity page = Robolectric.buildActivity(Privacy_Policy_activity.class, policy).setup().get();
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The WebView shadow records the URL given to loadUrl without fetching it, so no network
        // is needed.
        assertEquals(Grape_Const.PRIVACY_POLICY2, shadowOf(webView).getLastLoadedUrl());
    }
}
