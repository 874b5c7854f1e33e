package app.ads.bridge;

/**
 * Process-wide mutable flags and timestamps describing whether an ad is showing or loaded.
 */
public class AppStateFlags {
    public static boolean isShowing = false;
    public static boolean isLoaded = false;
    public static long lastLoadTime = 0;
    public static long lastShowTime=0;
}
