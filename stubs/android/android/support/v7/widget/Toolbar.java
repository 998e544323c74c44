// Stand-in for the support library's Toolbar: the platform Toolbar with the title setters under the
// names that the app's build gave them.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(CharSequence title) {
        setTitle(title);
    }

    public void b(CharSequence subtitle) {
        setSubtitle(subtitle);
    }
}
