/**
 * Settings shared by the screens.
 */
public final class Options
{
    /** The canvas width, set once when the game screen is made. */
    public static int screenWidth;

    /** Wrap width of the menu messages. */
    public static int textWidth;

    /** True while the MIDlet is paused or hidden, so no sound plays. */
    public static boolean soundPaused = false;
}
