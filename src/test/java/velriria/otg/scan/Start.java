/*
 * Follows the app's own chain of started activities, beginning with the launch intent from the
 * package manager. Each activity is built from the intent the previous one recorded, given about
 * three seconds of real time while the main looper is drained, and has its visible texts printed.
 * The loop ends at the first screen that starts nothing.
 */
package velriria.otg.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launches the app from its launcher entry under Robolectric and prints each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The class comes from the intent's component name, so asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Thirty 100 ms sleeps with an idle after each give background threads about three
            // seconds of real time to finish, and the idle runs whatever they post to the main
            // thread.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Screen: " + screen.getSimpleName());
            printTexts(activity.getWindow().getDecorView());
            // Only the first intent a screen started is followed, and any later ones are ignored.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, since its children cannot be shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts print no line, so blank views do not add to the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
