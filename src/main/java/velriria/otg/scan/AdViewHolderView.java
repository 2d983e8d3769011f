/*
 * Keeps the icon and name views of one ad row, looked up once when the row view is created, so
 * binding a row needs no further findViewById calls.
 */
package velriria.otg.scan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AdViewHolderView extends RecyclerView.ViewHolder {
    ImageView appicon;
    TextView appname;

    public AdViewHolderView(View itemView) {
        super(itemView);
        appicon = itemView.findViewById(R.id.appicon);
        appname = itemView.findViewById(R.id.appname);
    }
}
