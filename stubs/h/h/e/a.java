// Stand-in for androidx's ContextCompat under the shortened name that the app calls.
package h.h.e;

import android.content.Context;

public class a {
    /** checkSelfPermission: 0 when granted. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
