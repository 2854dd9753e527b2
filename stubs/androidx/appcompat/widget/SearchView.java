// Stand-in for appcompat's SearchView, as the framework's SearchView; a menu item's action view.
package androidx.appcompat.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }
}
