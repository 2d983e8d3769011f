/*
 * Shows a full-screen "Tap to start" text, built in code, whose click opens Grape_MainActivity. It
 * also holds AdData, the model of one advertised app, together with a static list of interstitial
 * ads that outlives any one activity. The tests fill or replace that list to control whether the
 * ad screen fetches ads.
 */
package velriria.otg.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class TapToStartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView txt_tap = new TextView(this);
        txt_tap.setText("Tap to start");
        txt_tap.setTextSize(24);
        txt_tap.setGravity(Gravity.CENTER);
        txt_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen does not call finish, so it stays on the back stack under the scan
                // screen.
                startActivity(new Intent(TapToStartActivity.this, Grape_MainActivity.class));
            }
        });
        setContentView(txt_tap);
    }

    public static class AdData {
        /**
         * Because the list is static, it lasts as long as the process. The setter swaps in a new
         * list object, so a list taken from the getter before that call still points to the old
         * one.
         */
        private static ArrayList<AdData> arrAdDataInterstitial = new ArrayList<AdData>();

        private String app_name;
        private String package_name;
        /**
         * app_icon is held as a string; the AdService program sends an icon URL here.
         */
        private String app_icon;

        public static ArrayList<AdData> getArrAdDataInterstitial() {
            return arrAdDataInterstitial;
        }

        public static void setArrAdDataInterstitial(ArrayList<AdData> arrAdData) {
            arrAdDataInterstitial = arrAdData;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
