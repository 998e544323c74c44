/*
 * Holds integer IDs for three attributes: gifSource, isOpaque and freezesAnimation.
 */
package pl.droidsonroids.gif;

public final class R$attr {
    public static final int freezesAnimation = 2130772026;
    public static final int gifSource = 2130772024;
    public static final int isOpaque = 2130772025;
}
