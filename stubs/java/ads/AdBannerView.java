package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the banner view of the Google Mobile Ads SDK, which Maven Central does not serve:
 * once loaded it shows a plain grey placeholder of the banner's size that names the ad unit.
 */
public class AdBannerView extends TextView {

    private String adUnitId;
    private BannerFormat adSize = BannerFormat.STANDARD;

    public AdBannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setVisibility(View.GONE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerFormat adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdLoadRequest request) {
        float density = getResources().getDisplayMetrics().density;
        setWidth(Math.round(adSize.widthDp * density));
        setHeight(Math.round(adSize.heightDp * density));
        setText("Ad " + adUnitId);
        setVisibility(View.VISIBLE);
    }
}
