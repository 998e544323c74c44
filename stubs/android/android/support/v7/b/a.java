// Stand-in for the support library's action-bar styleable, under the name that the app's build gave
// it: index 0 is the bar's height.
package android.support.v7.b;

public final class a {

    public static final int[] a = {android.R.attr.height};
}
