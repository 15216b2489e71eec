package unnamed;

/**
 * The analytics provider (com.flurry.f.a.ii.g): its authority, as declared in the manifest, and
 * the URI its rows are notified under.
 */
public class AnalyticsContract {
    public static final String AUTHORITY = "com.talmenix.zedge.wallpaper.maker.themes.analytics";
    public static final String CONTENT_URI = "content://" + AUTHORITY + "/analytics_data";
}
