/*
 * Checks the scan result image for both answers to the USB host feature. The result stays
 * invisible until the activity is made visible and five seconds of main-looper time pass; then it
 * shows the supported or the not-supported image.
 */
package velriria.otg.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    static int scan(boolean usbHost) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_USB_HOST, usbHost);
        // setup() is not used here: visible() is held back so the test can assert that the result
        // is still hidden before it.
        ActivityController<Grape_MainActivity> scan = Robolectric.buildActivity(Grape_MainActivity.class).create().start().resume();
        ImageView result = scan.get().findViewById(R.id.img_result);
        assertEquals(View.INVISIBLE, result.getVisibility());

        scan.visible();
        // idleFor advances Robolectric's paused main-looper clock, so the five-second delay takes
        // no real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, result.getVisibility());
        return shadowOf(result.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void resultTellsWhetherTheDeviceIsAUsbHost() {
        assertEquals(R.mipmap.otg_supported, scan(true));
        // Each call changes the feature flag and then builds a fresh activity, so the second scan
        // reads false.
        assertEquals(R.mipmap.otg_notsupported, scan(false));
    }
}
