/*
 * Holds app-wide settings as public static, non-final fields: ad network identifiers, a share
 * link, the privacy policy markup and address, and a flag for the startup ad.
 */
package velriria.otg.scan;

public class Grape_Const {

    public static String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";                             //change here your addmob id
    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";                                 //change here your addmob id
    public static String StartApp_id = "YOUR_STARTAPP_ID";                          //change here your startapp id
    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Sample+Developer";                                       //for sharing app

    /**
     * An HTML anchor that AdViewInterstitialActivity renders with Html.fromHtml; a tap there opens
     * Privacy_Policy_activity rather than following the link.
     */
    public static String PRIVACY_POLICY = "<a href='http://privacy.example/policy.html'> ( User Protocol )</a>";
    public static String PRIVACY_POLICY2 = "http://privacy.example/policy.html";
    public static boolean isActive_adMob = true;   //here put the value is true of if you want to display startup ad using google addmob
}
