/*
 * Shows nothing itself: it passes the incoming Key_Press extra on to AdViewInterstitialActivity
 * and then finishes, so going back never lands on this screen.
 */
package velriria.otg.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Grape_SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String press = getIntent().getStringExtra("Key_Press");

        Intent intent = new Intent(this, AdViewInterstitialActivity.class);
        // A launch that carries no extra, such as a start from the launcher, is treated as
        // Home_Press.
        intent.putExtra("Key_Press", press == null ? "Home_Press" : press);
        startActivity(intent);
        finish();
    }
}
