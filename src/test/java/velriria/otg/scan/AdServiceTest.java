/*
 * Runs AdViewInterstitialActivity under Robolectric against the stubs/AdService program, which is
 * started as a separate JVM on the port taken from AdViewInterstitialActivity.HOST_URL. The tests
 * read that process's output to check which clicks were counted. Each test clears the static ad
 * cache first and kills the process afterwards. awaitRequests must follow any action that sends a
 * request, so that the background work and its main-thread results are finished before anything is
 * asserted.
 */
package velriria.otg.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
    /**
     * The AdService process and a reader on its merged output; both stay null in tests that never
     * call startStandIn, so stopStandIn skips them.
     */
    Process standIn;
    BufferedReader standInOut;

    @Before
    public void noCachedAds() {
        // Without this, ads cached by an earlier test would stop the screen from sending its
        // request.
        TapToStartActivity.AdData.setArrAdDataInterstitial(new ArrayList<TapToStartActivity.AdData>());
    }

    @After
    public void stopStandIn() throws Exception {
        if (standIn != null) {
            standIn.destroy();
            // Waiting for the process to exit frees the fixed port before the next test starts a
            // server on it.
            standIn.waitFor();
        }
    }

    void startStandIn(String adsFile) throws Exception {
        String port = String.valueOf(URI.create(AdViewInterstitialActivity.HOST_URL).getPort());
        // Runs the current JDK's java launcher on the source file directly; the paths are
        // relative, so the tests must run from the project folder.
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdService.java", port, adsFile)
                .redirectErrorStream(true).start();
        standInOut = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        // Blocks until the server prints its ready line, so no request is sent before it is
        // listening.
        assertTrue(standInOut.readLine().startsWith("AdService listening"));
    }

    /** Waits for the ad screen's requests on AsyncTask's serial executor, then runs what they post. */
    static void awaitRequests() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in order, so once this task has run,
        // every request queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity openAdScreen() throws Exception {
        // Back_Press makes leaving the screen just finish it, as AppFlowTest checks, rather than
        // open the tap screen.
        Intent intent = new Intent().putExtra("Key_Press", "Back_Press");
        Activity adScreen = Robolectric.buildActivity(AdViewInterstitialActivity.class, intent).setup().get();
        awaitRequests();
        return adScreen;
    }

    static List<String> shownNames(Activity adScreen) {
        RecyclerView grid = adScreen.findViewById(R.id.ad_inter_recycle_view);
        List<String> names = new ArrayList<String>();
        // Only rows laid out as children right now are counted, so this matches the ads only while
        // all of them fit in the grid.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        return names;
    }

    @Test
    public void fetchedAdsAreShown() throws Exception {
        startStandIn("stubs/ads.tsv");
        // stubs/ads.tsv has to list these three in this order, and none of them may use this app's
        // package name, because the service leaves that one out.
        assertEquals(Arrays.asList("Flash Light", "Battery Saver", "QR Reader"), shownNames(openAdScreen()));
    }

    @Test
    public void cachedAdsAreShownWithoutARequest() throws Exception {
        TapToStartActivity.AdData cached = new TapToStartActivity.AdData();
        cached.setApp_name("Cached App");
        TapToStartActivity.AdData.getArrAdDataInterstitial().add(cached);
        startStandIn("stubs/ads.tsv");
        // a request would add the stand-in's ads to the cached list
        assertEquals(Arrays.asList("Cached App"), shownNames(openAdScreen()));
        assertEquals(1, TapToStartActivity.AdData.getArrAdDataInterstitial().size());
    }

    @Test
    public void anEmptyOrFailedAnswerLeavesAnEmptyScreenThatCloses() throws Exception {
        File noAds = File.createTempFile("no-ads", ".tsv");
        noAds.deleteOnExit();
        startStandIn(noAds.getPath());
        // The empty file makes the service answer with success 0. The second run comes after
        // stopStandIn has killed the process, so it covers a request that fails to connect.
        for (int run = 0; run < 2; run++) {
            Activity adScreen = openAdScreen();
            assertEquals(0, shownNames(adScreen).size());
            adScreen.onBackPressed();
            assertTrue(adScreen.isFinishing());
            stopStandIn();
        }
    }

    @Test
    public void aClickIsCountedAndOpensTheStorePage() throws Exception {
        startStandIn("stubs/ads.tsv");
        Activity adScreen = openAdScreen();
        // With checkActivities on, startActivity throws unless some activity resolves the intent,
        // so handle has to register a viewer for each scheme before the click that uses it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handle("http");
        assertClickOpens(adScreen, 0, "http://play.google.com/store/apps/details?id=com.example.flashlight");
        handle("market");
        assertClickOpens(adScreen, 1, "market://details?id=com.example.batterysaver");
    }

    void assertClickOpens(Activity adScreen, int position, String page) throws Exception {
        ((RecyclerView) adScreen.findViewById(R.id.ad_inter_recycle_view)).getChildAt(position).performClick();
        assertEquals(page, shadowOf(adScreen).getNextStartedActivity().getDataString());
        awaitRequests();
        // ready() shows that the click line was already printed by the time the request finished,
        // so the readLine below will not block.
        assertTrue(standInOut.ready());
        String clicked = page.substring(page.indexOf("id=") + 3);
        // The count is 1 because each package is clicked once here and every test starts a new
        // service process whose click map is empty.
        assertEquals("click " + clicked + " adtype 3 from velriria.otg.scan: 1", standInOut.readLine());
    }

    static void handle(String scheme) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A made-up component per scheme, for example com.example.http/Viewer, that resolves
        // ACTION_VIEW intents with that data scheme.
        ComponentName store = new ComponentName("com.example." + scheme, "Viewer");
        packageManager.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(store, filter);
    }
}
