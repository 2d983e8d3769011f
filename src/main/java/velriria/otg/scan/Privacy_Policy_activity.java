/*
 * Shows the page at Grape_Const.PRIVACY_POLICY2 in a WebView that is built in code and fills the
 * whole screen, with no layout file.
 */
package velriria.otg.scan;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Privacy_Policy_activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(Grape_Const.PRIVACY_POLICY2);
    }
}
