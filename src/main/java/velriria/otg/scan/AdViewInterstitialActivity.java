/*
 * Shows a screen of promoted apps in a three-column grid and sends the user to the store listing
 * of any tapped app. The ad list lives in shared static storage on TapToStartActivity.AdData. If
 * that list is already filled, the grid is built at once. Otherwise an AsyncTask posts this app's
 * package name to the ad service, parses the JSON reply into that storage off the main thread, and
 * then builds the grid back on the main thread. Each tap fires a second AsyncTask that reports the
 * click while the store opens, and leaving the screen depends on the Key_Press extra the caller
 * supplies.
 */
package velriria.otg.scan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdViewInterstitialActivity extends Activity implements
        View.OnClickListener {

        private Context mContext;
        /**
         * Read from the Key_Press extra in onCreate. It must be non-null because both exit paths
         * call equals on it, and only "Home_Press" routes back to TapToStartActivity.
         */
        String press;

        TextView txt_nav;
        /**
         * Base address for the ad service scripts, taken from the adservice.url system property
         * when it is set and from the built-in default otherwise. Script names are appended
         * directly, so the value needs a trailing slash.
         */
        public static final String HOST_URL = System.getProperty("adservice.url", "http://adservice.example/prank_adservice/");

        RecyclerView ad_inter_recycle_view;

        TextView txt_privacyPolicy;

        LinearLayout lin_ad_back;

        /**
         * Replaced in initViews and showAd by the list returned from the shared AdData storage, so
         * the adapter and the click handler index the same list; the fetch appends to it.
         */
        ArrayList<TapToStartActivity.AdData> arrAdDataInterstitial = new ArrayList<TapToStartActivity.AdData>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // getExtras() must be non-null here, so the launching intent has to carry at least
                // the Key_Press extra.
                press = getIntent().getExtras().getString("Key_Press");

                // The title feature has to be requested before setContentView, because requesting
                // it afterwards throws.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.adview_layout_inter);
                mContext = this;
                initViews();
        }

        private void initViews() {
                txt_nav= findViewById(R.id.txt_nav);
                lin_ad_back = findViewById(R.id.lin_ad_back);
                lin_ad_back.setOnClickListener(this);
                txt_privacyPolicy = findViewById(R.id.txt_inter_privacy);
                txt_privacyPolicy.setTextColor(Color.WHITE);
                txt_privacyPolicy.setText(Html.fromHtml(Grape_Const.PRIVACY_POLICY));
                txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                Intent intent = new Intent(mContext, Privacy_Policy_activity.class);
                                // If a privacy screen is already in the task, the activities above
                                // it are cleared, so taps do not pile up copies on the stack.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                        }
                });



                arrAdDataInterstitial = TapToStartActivity.AdData.getArrAdDataInterstitial();
                // A non-empty shared list means ads were already loaded, so no request is made.
                // Otherwise the fetch runs and showAd is called from its onPostExecute.
                if(arrAdDataInterstitial.size()>0){
                        showAd();
                }else{
                        new AdDataInterstitialFetch().execute();
                }
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.lin_ad_back:
                                // Home_Press returns to TapToStartActivity and clears any
                                // activities above an existing instance of it, this screen
                                // included. Any other value just closes this screen.
                                if (press.equals("Home_Press")) {
                                        Intent intent = new Intent(this, TapToStartActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                }else{
                                        finish();
                                }
                                break;
                        default:
                                break;
                }
        }

        /**
         * Replaces the default back behaviour without calling super, using the same routing as the
         * on-screen back view.
         */
        @Override
        public void onBackPressed() {
                if (press.equals("Home_Press")) {
                        Intent intent = new Intent(this, TapToStartActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                }else {
                        finish();
                }
        }
        private void callWhenAdNotVisible(){

        }
        private void showAd(){

                // Re-read because the fetch may have stored a list through
                // setArrAdDataInterstitial after initViews ran.
                arrAdDataInterstitial = TapToStartActivity.AdData.getArrAdDataInterstitial();
                if(arrAdDataInterstitial.size()>0){
                        ad_inter_recycle_view = findViewById(R.id.ad_inter_recycle_view);
                        ad_inter_recycle_view.setHasFixedSize(true);
                        // Freezing the layout stops further layout passes and scrolling, so the
                        // grid stays as it was first laid out.
                        ad_inter_recycle_view.setLayoutFrozen(true);
                        // Three columns filled row by row; for example, seven ads give rows of 3,
                        // 3 and 1.
                        GridLayoutManager llm = new GridLayoutManager(this,3);
                        llm.setOrientation(GridLayoutManager.VERTICAL);
                        ad_inter_recycle_view.setLayoutManager(llm);

                        ad_inter_recycle_view.setAdapter(new AdViewAdapter(mContext, arrAdDataInterstitial));


                        ItemClickSupport.addTo(ad_inter_recycle_view).setOnItemClickListener(
                                new ItemClickSupport.OnItemClickListener() {
                                        @Override
                                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                                                // position indexes the same list given to the
                                                // adapter, so the tapped cell maps to its package
                                                // name.
                                                gotoAppStore(arrAdDataInterstitial.get(position).getApp_name(),arrAdDataInterstitial.get(position).getPackage_name());
                                        }
                                });
                }else{
                        callWhenAdNotVisible();
                }
        }
        /**
         * Runs on the UpdateCounter background thread. It posts this app's package, the clicked
         * package and an adtype form field to updatecount.php. The reply is only logged, and
         * network failures are ignored.
         */
        private void updateCounter(String clickedpackagename) {
                String adurl = HOST_URL + "updatecount.php";
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(adurl);
                try {
                        // Add your data
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
                        nameValuePairs.add(new BasicNameValuePair("clickedpackagename", clickedpackagename));
                        nameValuePairs.add(new BasicNameValuePair("adtype", "3"));

                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);
                        String result = EntityUtils.toString(response.getEntity());
                        Log.i("Response : ", "" + result);

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
        }
        /**
         * Starts the click report first and asynchronously, so it is sent whether or not a store
         * app opens. It then tries the market scheme with the package as the details id, and falls
         * back to the web store page when no activity handles that scheme.
         */
        private void gotoAppStore(String appname,String packagename) {
                new UpdateCounter().execute(packagename);
                try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packagename)));
                } catch (ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
                }
        }


        /**
         * Wraps updateCounter so the HTTP call runs off the main thread; it reads only the first
         * package name argument.
         */
        private class UpdateCounter extends AsyncTask<String, Void, Void> {

                @Override
                protected void onPreExecute() {
                        super.onPreExecute();
                }

                @Override
                protected Void doInBackground(String... clickedpackagename) {
                        updateCounter(clickedpackagename[0]);
                        return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                        super.onPostExecute(result);


                }
        }
        /**
         * Last success flag parsed from the ad list reply. It stays at its previous value when the
         * request or parsing fails before the flag is read.
         */
        int success = 0;

        /**
         * Runs on the AdDataInterstitialFetch background thread. It posts this app's package name
         * to getadinterstitial.php and expects JSON with an integer success field. When success is
         * 1, it also expects a data array of objects holding app_name, package_name and app_icon.
         * Each object becomes an AdData appended to the list, and the list is stored back into
         * shared storage after every item. Network or JSON errors end the loop quietly and keep
         * items already added. Any other success value leaves the list untouched.
         */
        private void getAdDataInterstitial() {
                String adurl = HOST_URL + "getadinterstitial.php";
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(adurl);
                try {
                        // Add your data
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                11);
                        nameValuePairs.add(new BasicNameValuePair("packagename", mContext
                                .getPackageName()));

                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);
                        String result = EntityUtils.toString(response.getEntity());
                        Log.i("Response : ", "" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing or non-integer success key raises JSONException, which the
                        // catch below absorbs.
                        success = jsonObject.getInt("success");

                        if (success == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject adJson = jsonArray.getJSONObject(i);

                                        TapToStartActivity.AdData adData = new TapToStartActivity.AdData();
                                        adData.setApp_name(adJson.getString("app_name"));
                                        adData.setPackage_name(adJson.getString("package_name"));
                                        adData.setApp_icon(adJson.getString("app_icon"));
                                        arrAdDataInterstitial.add(adData);
                                        TapToStartActivity.AdData.setArrAdDataInterstitial(arrAdDataInterstitial);
                                }


                        }

                } catch (ClientProtocolException e) {
                } catch (IOException | JSONException e) {

                }

        }


        /**
         * Fetches the ad list in doInBackground, then calls showAd in onPostExecute on the main
         * thread, so the grid is only touched from the UI thread.
         */
        private class AdDataInterstitialFetch extends AsyncTask<Void, Void, Void> {

                @Override
                protected void onPreExecute() {
                        super.onPreExecute();

                }

                @Override
                protected Void doInBackground(Void... params) {
                        getAdDataInterstitial();
                        return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                        super.onPostExecute(result);

                        showAd();
                }
        }

        /**
         * Binds each AdData to one grid cell. It holds the caller's list by reference, not a copy.
         */
        public  class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {

                ArrayList<TapToStartActivity.AdData> data = new ArrayList<>();
                int layoutResourceId;
                Context context;

                /**
                 * Leaves data as an empty list, so the adapter reports zero items.
                 */
                public AdViewAdapter() {
                        super();
                }

                public AdViewAdapter(Context mContext, ArrayList<TapToStartActivity.AdData> arrAdData) {
                        data = arrAdData;
                        context = mContext;
                }


                @Override
                public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
                        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_listitem_inter, parent, false);
                        return new AdViewHolderView(v);
                }

                @Override
                public void onBindViewHolder(AdViewHolderView holder, int position) {

                        TapToStartActivity.AdData adData = data.get(position);
                        // Picasso loads the icon URL asynchronously into the holder's image view,
                        // using the outer activity's context.
                        Picasso.with(mContext).load(adData.getApp_icon()).into(holder.appicon);
                        holder.appname.setText(adData.getApp_name());
                        // Size 12 in the scaled-pixel unit that setTextSize(float) uses.
                        holder.appname.setTextSize(12);

                }

                @Override
                public int getItemCount() {
                        return data.size();
                }

        }
}
