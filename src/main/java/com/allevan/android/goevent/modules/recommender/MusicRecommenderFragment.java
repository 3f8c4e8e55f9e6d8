/*
 * Shows a waiting screen while music recommendations are prepared. Three cursor loaders read
 * artist names from the local database, and MusicRecommenderService can fetch likes at the same
 * time. The names and favourite ids are then sent back to that service to get recommendations.
 * Service results come back as codes through a detachable result receiver and are handled in
 * onResult. pendingLoaderIds and likesFetching together hold back the recommendation request until
 * the favourites loaders and any likes fetch have finished. The results screen replaces this
 * fragment no sooner than five seconds after the view is created, or when an eight-second timeout
 * runs out.
 */
package com.allevan.android.goevent.modules.recommender;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver;
import com.allevan.android.goevent.gcframework.util.ResultCallback2;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.loader.QueryCursorLoader;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses raw LoaderCallbacks, so onLoadFinished receives an Object and casts it to Cursor itself.
 */
public class MusicRecommenderFragment extends BaseGoeventFragment implements LoaderManager.LoaderCallbacks, ResultCallback2 {
    /**
     * Package-visible because TrailingDotsTask reads this label's text and SetDotsTextRunnable
     * sets it directly.
     */
    TextView trailingDots;
    /**
     * Runs TrailingDotsTask and is cancelled in onStop.
     */
    private Timer dotsTimer;

    /**
     * Set in onViewCreated; finishAfterDelay measures the five-second minimum display time from
     * this value.
     */
    private long viewCreatedTime;

    private NamesAnimatedView namesView;

    /**
     * Like names from the service, null until result code 1 arrives; passed unchanged to the
     * recommendation request.
     */
    private String likes[];
    /**
     * Array copy of favoriteIds, rebuilt each time the recommendation request is built.
     */
    private String favorites[];

    /**
     * Bound to the looper of the thread that constructs the fragment; runs the timeout runnable
     * and is passed to the result receiver.
     */
    private final Handler handler = new Handler();
    /**
     * Put into every service intent; attach(this) in onCreateView registers this fragment with it.
     */
    private GCDetachableResultReceiver resultReceiver = new GCDetachableResultReceiver(handler);
    /**
     * Ids of the favourites loaders 265 and 266 that have not finished yet. onCreateLoader adds
     * them and onLoadFinished removes them; loader 267 is never added.
     */
    private List<Integer> pendingLoaderIds = new ArrayList<Integer>();
    /**
     * True from the likes request in onCreate until result code 1 arrives; while it is true,
     * finished loaders do not start the recommendation request.
     */
    private boolean likesFetching = false;

    /**
     * Shared list: likes and the titles from loaders 265 and 266 are all appended here and shown
     * together as compared names.
     */
    private LinkedList<String> likeNames = new LinkedList<String>();
    /**
     * Artist ids from every loader row that has an Id column; sent to the service as favourites.
     */
    private List<String> favoriteIds = new ArrayList<String>();

    /**
     * Advances the trailing dots once per second on the timer thread.
     */
    private TimerTask dotsTask = new TrailingDotsTask(this);

    /**
     * Posted eight seconds after view creation; result codes 0, 2 and 3 cancel it.
     */
    private Runnable timeoutRunnable = new StopServiceRunnable(this);

    /**
     * Likes are fetched only when the USE_FACEBOOK argument is true; getArguments() must not be
     * null here. Without that flag likesFetching stays false, and the loaders alone start the
     * recommendation request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().getBoolean("com.allevan.android.goevent.extra.USE_FACEBOOK")) {
            final Intent intent = new Intent(getActivity().getApplicationContext(), MusicRecommenderService.class);
            intent.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", resultReceiver);
            intent.putExtra("com.allevan.android.goevent.extra.USE_FACEBOOK", getArguments().getBoolean("com.allevan.android.goevent.extra.USE_FACEBOOK"));
            intent.setAction("com.allevan.android.goevent.action.FETCH_FB_LIKES");
            getActivity().startService(intent);
            likesFetching = true;
        }
    }

    /**
     * Handles the codes MusicRecommenderService sends: 0 after any failure, 1 with the likes, 3
     * once the recommendation response is HTTP 200, and 2 after it has been saved. Nothing happens
     * when the fragment has no activity.
     */
    @Override
    public final void onResult(final int resultCode, final Bundle resultData) {
        if (getActivity() != null) {

            switch (resultCode) {
                case 0:
                    // On failure the stored flag saying results exist is cleared, and the results
                    // screen opens with the error flag set.
                    getActivity().getSharedPreferences("goevent", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean(
                                    PreferenceKeys.getMusicRecommenderResultsKey(),
                                    false
                            ).commit();
                    finishAfterDelay(true);
                    break;
                case 1: //RESULT FOR FACEBOOK LIKES
                    likes = resultData.getStringArray("com.allevan.android.goevent.result.LIKES");

                    for (String like : likes) {
                        likeNames.add(like);
                    }

                    // Compared names are shown only when no favourites loader is pending, so likes
                    // and favourites appear in one animation.
                    if (pendingLoaderIds.isEmpty()) {
                        namesView.showComparedNames(likeNames);
                    }

                    // Cleared so that loaders finishing later can start the request themselves; if
                    // they have already finished, the request starts just below.
                    likesFetching = false;

                    if (pendingLoaderIds.isEmpty()) {
                        startRecommendationFetch();
                    }
                    break;
                case 2:
                    finishAfterDelay(false);
                    break;
                case 3:
                    // The server has accepted the request, so the timeout is cancelled and
                    // StopServiceRunnable cannot cut off the parsing and saving.
                    handler.removeCallbacks(timeoutRunnable);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps this screen up for at least five seconds after view creation. With delta 1200 ms the
     * replacement is posted 3800 ms later; past 5000 ms it happens at once. The flag is passed on
     * to openResults.
     */
    private void finishAfterDelay(boolean results) {
        // Cancels the timeout so it cannot open the results a second time.
        handler.removeCallbacks(timeoutRunnable);

        final long delta = System.currentTimeMillis() - viewCreatedTime;
        if (delta > 5000L) {//5 seconds have elapsed
            openResults(results);
        } else {
            getView().postDelayed(
                    new ReplaceFragmentRunnable(this, results),
                    5000L - delta
            );
        }
    }

    /**
     * Package-visible for ReplaceFragmentRunnable and StopServiceRunnable. A true flag puts
     * IS_ERROR as true; a false flag leaves the key out. isPresentedAsModal() picks which activity
     * type performs the replacement.
     */
    void openResults(boolean results) {
        if (getActivity() != null) {
            final Bundle args = new Bundle();
            args.putBoolean("com.allevan.android.goevent.extra.ANIMATE_LIST", false);
            if (results) {
                args.putBoolean("com.allevan.android.goevent.extra.IS_ERROR", results);
            }

            if (isPresentedAsModal()) {
                ((GCOneFragmentActivity) getActivity()).replaceFragment(RecommenderResultsFragment.class, args);
            } else {
                ((GOMainMobileActivity) getActivity()).replaceFragment(RecommenderResultsFragment.class, args);
            }
        }
    }

    /**
     * Sends the likes (null when they were never fetched) and an array copy of favoriteIds to the
     * service. Results come back through the same receiver as codes 3, 2 or 0.
     */
    private void startRecommendationFetch() {
        final Intent intent = new Intent(getActivity().getApplicationContext(), MusicRecommenderService.class);
        intent.setAction("com.allevan.android.goevent.action.FETCH_RECOMMENDATIONS");
        intent.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", resultReceiver);
        intent.putExtra("com.allevan.android.goevent.extra.USE_FACEBOOK", getArguments().getBoolean("com.allevan.android.goevent.extra.USE_FACEBOOK"));
        intent.putExtra("com.allevan.android.goevent.extra.LIKES", likes);
        favorites = favoriteIds.toArray(new String[favoriteIds.size()]);
        intent.putExtra("com.allevan.android.goevent.extra.FAVORITES", favorites);
        getActivity().startService(intent);
    }

    /**
     * Builds the title, dots label and names view, starts the loaders and posts the timeout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained instance keeps fields such as likeNames, pendingLoaderIds and the receiver
        // across configuration changes.
        setRetainInstance(true);

        resultReceiver.attach(this);

        final TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());

        final View root = inflater.inflate(R.layout.music_recommender_analysis, container, false);
        ((TextView) root.findViewById(R.id.title)).setText(textManager.getText(104500));
        ((TextView) root.findViewById(R.id.title)).setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_title"));

        trailingDots = (TextView) root.findViewById(R.id.trailing_dots);
        trailingDots.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_title"));
        trailingDots.setText("");

        // Creates the timer only while the field is null, so a retained fragment that recreates
        // its view does not schedule a second timer.
        if (dotsTimer == null) {
            dotsTimer = new Timer();
            // The first tick runs at once and then every 1000 ms; each tick moves the dots one
            // step.
            dotsTimer.scheduleAtFixedRate(dotsTask, 0, 1000);
        }

        namesView = (NamesAnimatedView) root.findViewById(R.id.names_view);

        // Loaders are set up only on a fresh start. initLoader calls onCreateLoader for each new
        // id, and that call registers 265 and 266 as pending.
        if (savedInstanceState == null) {
            //INIT THE QUERIES
            getLoaderManager().initLoader(267, null, this);
            getLoaderManager().initLoader(265, null, this);
            getLoaderManager().initLoader(266, null, this);
        }

        // Timeout: unless result code 0, 2 or 3 cancels it within 8000 ms, StopServiceRunnable
        // stops the service and opens results with the error flag.
        handler.postDelayed(timeoutRunnable, 8000L);

        return root;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Start of the five-second minimum display that finishAfterDelay checks.
        viewCreatedTime = System.currentTimeMillis();
    }

    @Override
    protected final String getMetricsViewName() {
        return "NO_ANALYTICS";
    }

    @Override
    public void onStop() {
        super.onStop();

        dotsTimer.cancel();
    }

    /**
     * Loader 267 fills a new list that is shown as source names. Loaders 265 and 266 append to
     * likeNames, collect ids and are then removed from pendingLoaderIds. The cursor is closed here
     * once it has been read.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        final Cursor cursor = (Cursor) data;

        final LinkedList<String> list;
        if (loader.getId() == 267) {
            list = new LinkedList<String>();
        } else {
            list = likeNames;
        }

        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                final int titleIndex = cursor.getColumnIndex("Title");
                // Loader 267 selects no Id column, so idIndex is -1 and no ids are collected from
                // its random titles.
                final int idIndex = cursor.getColumnIndex("Id");

                do {
                    list.add(cursor.getString(titleIndex));
                    if (idIndex != -1) {
                        favoriteIds.add(String.valueOf(cursor.getInt(idIndex)));
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        if (loader.getId() == 267) {
            namesView.showSourceNames(list);
        } else {
            pendingLoaderIds.remove(Integer.valueOf(loader.getId()));

            // Compared names wait for both favourites loaders and, when they were requested, for
            // the likes.
            if (pendingLoaderIds.isEmpty() && !likesFetching) {
                namesView.showComparedNames(likeNames);
            }
        }

        // The fetch starts as soon as no favourites loader is pending and no likes are still being fetched.
        if (loader.getId() != 267 && pendingLoaderIds.isEmpty() && !likesFetching) {
            startRecommendationFetch();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Loader 267 returns early and is not tracked as pending. Loaders 265 and 266 build their SQL
     * from FavoritesManager id sets and are added to pendingLoaderIds before their loader exists.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        final Loader<Cursor> result;

        if (id == 267) {
            // Fifty random artist titles, used only for the source-name animation.
            result = new QueryCursorLoader(getActivity().getApplicationContext(),
                    "SELECT Artists.title AS Title " +
                    "FROM Artists " +
                    "ORDER BY RANDOM() " +
                    "LIMIT 50"
            );

            return result;
        }

        String request = null;
        switch (id) {
            case 265:
                // Artists behind favourite shows of object type 2, with DISTINCT removing
                // duplicates; the Id column lets their ids be collected.
                request = String.format(Locale.US,
                        "SELECT DISTINCT Artists.title AS Title, Artists._id AS Id " +
                        "FROM Shows, Artists " +
                        "WHERE Shows.object_type = %1$d AND Shows._id IN (%2$s)" +
                        " AND Artists._id = Shows.object_id " +
                        "ORDER BY Artists.sort_order",
                        2,
                        android.support.v4.content.a_2.csvFromSet(FavoritesManager.getInstance(getActivity().getApplicationContext()).getShowIds())
                );

                break;
            case 266:
                // Artists favourited directly, matched by id.
                request = String.format(Locale.US,
                        "SELECT Artists.title AS Title, Artists._id AS Id " +
                        "FROM Artists " +
                        "WHERE Artists._id IN (%1$s) " +
                        "ORDER BY Artists.sort_order",
                        android.support.v4.content.a_2.csvFromSet(FavoritesManager.getInstance(
                                getActivity().getApplicationContext()
                        ).getArtistIds())
                );
                break;
            default:
                break;
        }

        pendingLoaderIds.add(id);
        result = new QueryCursorLoader(getActivity().getApplicationContext(), request);

        return result;
    }

}
