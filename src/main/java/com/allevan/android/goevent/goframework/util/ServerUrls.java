/*
 * Collects every server endpoint the app calls as string constants, built when the class loads by
 * joining a root, an event base path and a suffix. Each root passes through serverRoot, so one
 * system property redirects all of them to a single server. Constants ending in UrlFormat carry
 * printf-style placeholders that callers fill with String.format in the order shown; the others
 * are complete URLs.
 */
package com.allevan.android.goevent.goframework.util;

/**
 * All the url of the Server to make the requests to obtain schedule, maps, alerts, photos, twitter, pubs...
 */
public final class ServerUrls {

    /**
     * A server root as given, or, when the system property goevent.server is set (e.g. "http://127.0.0.1:8765/"),
     * that server with the given host as first path segment: the stand-in server of stubs/server answers them all.
     */
    public static String serverRoot(String root) {
        String server = System.getProperty("goevent.server");
        return server == null ? root : server + root.substring(root.indexOf("//") + 2);
    }

    /**
     * Static fields initialize top to bottom, so each base must be declared before the URLs joined
     * from it.
     */
    private static final String s3Root = serverRoot("http://storage.example/");
    private static final String s3EventBase = s3Root + "examplefest/2015/";
    private static String latestBase = s3EventBase + "latest/";
    public static final String latestVersionUrl = latestBase + "version";
    public static final String scheduleZipUrl = latestBase + "schedule.zip";
    /**
     * Filled with a version number: format(dataZipUrlFormat, 3) ends in "latest/data-v3.zip".
     */
    public static final String dataZipUrlFormat = latestBase + "data-v%d.zip";

    public static final String eventBaseUrl = s3EventBase;

    private static String mapsBase = s3EventBase + "maps/";
    public static final String mapsVersionUrl = mapsBase + "version";
    public static final String mapsZipUrlFormat = mapsBase + "maps-v%d.zip";

    private static String alertsApiRoot = serverRoot("http://api2.vendor.example/");
    private static String alertsBase = alertsApiRoot + "alerts/android/";
    public static final String registerAlertUrl = alertsBase + "register.php";
    public static final String unregisterAlertUrl = alertsBase + "unregister.php";

    private static final String photosApiRoot = serverRoot("http://api1.vendor.example/");
    private static final String photosBase = photosApiRoot + "photos/examplefest-2015/";
    /**
     * The placeholders are the language number, then a string, in that order.
     */
    public static final String photoListUrlFormat = photosBase + "list/lang-%d/%s/";

    /**
     * The album id comes first here, then the language number, then a string; the add URL takes
     * two strings.
     */
    public static final String albumPicturesListUrlFormat = photosBase + "album-%s/pictures/list/lang-%d/%s/";
    public static final String albumPicturesAddUrlFormat = photosBase + "album-%s/pictures/add/%s/";

    private static final String videosBase = photosApiRoot + "videos/examplefest-2015/";
    public static final String videoListUrlFormat = videosBase + "list/lang-%d/%s/";


    private static final String newslettersBase = photosApiRoot + "newsletters/examplefest-2015/";

    // Newsletter Add URI (built but not kept)
    static {
        new StringBuilder().append(newslettersBase).append("add/%s/");
    }

    public static final String newsRssUrlFormat = photosApiRoot + "news/examplefest-2015/rss/lang-%d/%s/";

    private static final String formsBase = photosApiRoot + "forms/examplefest-2015/";


    public static final String formUrlFormat = formsBase + "form-0/lang-%d/%s/";

    private static final String pubsBase = photosApiRoot + "pubs/examplefest-2015/";

    public static final String pubListUrlFormat = pubsBase + "list/%s/";
    /**
     * Takes the pub id and the language number as integers, then a string; passing a String for a
     * %d throws IllegalFormatConversionException.
     */
    public static final String pubViewUrlFormat = pubsBase + "pub-%d/view/lang-%d/%s/";
    public static final String pubUrlFormat = pubsBase + "pub-%d/url/lang-%d/%s/";

    private static final String twitterBase = photosApiRoot + "twitter/examplefest-2015/list/";

    /**
     * The result count is fixed at 30 in the path; only the user id or search term and the
     * trailing string vary.
     */
    public static final String twitterUserUrlFormat = twitterBase + "userId-%s/limit-30/%s/";
    public static final String twitterSearchUrlFormat = twitterBase + "search-%s/limit-30/%s/";

    /*
     * Music Recommender, User infos and Favorites
	 */

    // User Setup
    private static final String accountApiRoot = serverRoot("https://api3.vendor.example/");

    /**
     * This base has no trailing slash, so every suffix below starts with one.
     */
    private static final String accountBase = accountApiRoot + "account/examplefest-2015";

    public static final String userUrl = accountBase + "/user/";

    public static final String favoritesListUrlFormat = accountBase + "/user-%s/favorites/list/";

    public static final String favoritesUpdateUrlFormat = accountBase + "/user-%s/favorites/update/";


    // Music Recommender
    private static String musicRecommenderBase = accountApiRoot + "musicrecommender/examplefest-2015";

    /**
     * The user id is a %d integer here, while the favorites URLs take it as %s.
     */
    public static final String likesUrlFormat = musicRecommenderBase + "/user-%d/likes/";
    public static final String recommendationsUserUrlFormat = musicRecommenderBase + "/user-%d/recommendations/";
    public static final String recommendationsUrl = musicRecommenderBase + "/recommendations/";

    // Images
    private static String imagesS3Root = serverRoot("http://images.storage.example/");
    private static String imagesBase = imagesS3Root + "examplefest-2015/4822f8bd/";
    public static final String mobileImageUrlFormat = imagesBase + "mobile/%s.jpg";

    // Alerts served from the CDN
    private static final String cdnRoot = serverRoot("http://cdn-api1.vendor.example/");
    private static final String cdnAlertsBase = cdnRoot + "alerts/examplefest-2015/";
    public static final String cdnAlertListUrlFormat = cdnAlertsBase + "list/lang-%d/%s/";
    /**
     * The alert id is a string, followed by the language number and a string.
     */
    public static final String cdnAlertUrlFormat = cdnAlertsBase + "alert-%s/lang-%d/%s/";
}
