// Stand-in for an ad service's banner: it shows the unit id that it is asked to load. No ad is
// fetched.
package ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdBanner extends TextView {
    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void loadAd(String unitId) {
        setText("Ad: " + unitId);
        setVisibility(VISIBLE);
    }
}
