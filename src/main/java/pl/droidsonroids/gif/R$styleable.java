/*
 * Groups attribute IDs into two arrays, with index constants giving each attribute's position
 * within its array.
 */
package pl.droidsonroids.gif;

public final class R$styleable {
    public static final int[] GifTextureView;
    public static final int GifTextureView_gifSource;
    public static final int GifTextureView_isOpaque;
    public static final int[] GifView;
    public static final int GifView_freezesAnimation;

    static {
        GifTextureView_gifSource = 0;
        GifTextureView_isOpaque = 1;
        GifView_freezesAnimation = 0;
        // Values equal R$attr's gifSource and isOpaque IDs, so indexes 0 and 1 match
        // GifTextureView_gifSource and GifTextureView_isOpaque.
        GifTextureView = new int[]{2130772024, 2130772025};
        GifView = new int[]{2130772026};
    }
}
