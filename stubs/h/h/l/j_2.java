// Stand-in for androidx's MenuItemCompat under the shortened name that the app calls.
package h.h.l;

import android.view.MenuItem;
import android.view.View;

public class j_2 {
    /** The item's action view. */
    public static View a(MenuItem item) {
        return item.getActionView();
    }
}
