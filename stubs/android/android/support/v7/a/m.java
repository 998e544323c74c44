// Stand-in for the support library's action-bar activity, under the name that the app's build gave
// it: a support FragmentActivity whose Toolbar serves as its action bar.
package android.support.v7.a;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class m extends FragmentActivity {

    /** Makes the toolbar this activity's action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar, or null when none is set. */
    public a a() {
        return getActionBar() == null ? null : new a(getActionBar());
    }
}
