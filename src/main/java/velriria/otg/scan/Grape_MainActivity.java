/*
 * Plays a short spinning scan animation, then shows whether the device reports USB host support.
 * The USB host check runs once in onCreate, before any animation can end. The rotation is attached
 * to the scanner image, and this activity listens to both it and the together animation. When the
 * rotation finishes, the scanner is hidden and the matching result image appears with the together
 * animation. Back goes to the splash screen with a Back_Press extra.
 */
package velriria.otg.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class Grape_MainActivity extends AppCompatActivity implements Animation.AnimationListener {
    private ImageView mScanner;
    private ImageView mResult;

    RotateAnimation rotate;
    private Uri imageUri;
    Boolean isOTGSupported;
    private Animation animTogether;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grape_activity_main);
        isOTGSupported=hasUsbHostFeature(this);

        mScanner = findViewById(R.id.img_prank);
        mResult = findViewById(R.id.img_result);
        mResult.setVisibility(View.INVISIBLE);

        // Spin the scanner image a few times before showing the result
        rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setAnimationListener(this);
        rotate.setDuration(1000);
        // A repeat count of 3 means four runs in total, so at 1000 ms each the scan lasts about 4
        // seconds before onAnimationEnd fires for it once.
        rotate.setRepeatCount(3);
        // setAnimation attaches the rotation without starting it; with no start time set, it
        // begins when the view is next drawn.
        mScanner.setAnimation(rotate);
        mScanner.setVisibility(View.VISIBLE);

        animTogether = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.together);
        // This animation shares the listener with rotate, which is why onAnimationEnd compares the
        // finished animation against rotate.
        animTogether.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
// if the scan animation is ended show the result of the OTG check
        if (animation == rotate) {   // mScanner animation is finished
            mScanner.setVisibility(View.INVISIBLE);
            if (isOTGSupported) {
                mResult.setImageResource(R.mipmap.otg_supported);
            } else {
                mResult.setImageResource(R.mipmap.otg_notsupported);
            }
            mResult.setVisibility(View.VISIBLE);
            mResult.startAnimation(animTogether);
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    public boolean hasUsbHostFeature(Context context){
        // True when the platform reports the android.hardware.usb.host feature.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. The splash is then started with CLEAR_TOP, so any
        // activities above an existing splash instance are cleared.
        super.onBackPressed();

        Intent intent = new Intent(Grape_MainActivity.this, Grape_SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Key_Press", "Back_Press");
        startActivity(intent);
    }

}
