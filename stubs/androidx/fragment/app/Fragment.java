// Stand-in for androidx's Fragment: the framework's android.app.Fragment, whose lifecycle calls and
// helpers the app's fragments use under the same names.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
