// Stand-in for the support library's action bar, under the name that the app's build gave it.
package android.support.v7.a;

import android.app.ActionBar;

public class a {

    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** The bar's height in pixels. */
    public int b() {
        return bar.getHeight();
    }
}
