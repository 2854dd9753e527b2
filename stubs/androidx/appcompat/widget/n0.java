// Stand-in for appcompat's PopupMenu under the shortened names that the app calls, on the
// framework's PopupMenu: a() its menu, b() its inflater, c() sets the click listener, d() shows it.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

public class n0 extends PopupMenu {
    public interface d extends PopupMenu.OnMenuItemClickListener {
    }

    public n0(Context context, View anchor) {
        super(context, anchor);
    }

    public Menu a() {
        return getMenu();
    }

    public MenuInflater b() {
        return getMenuInflater();
    }

    public void c(d listener) {
        setOnMenuItemClickListener(listener);
    }

    public void d() {
        show();
    }
}
