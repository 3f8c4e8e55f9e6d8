/*
 * Plays three games through the main activity as a user would. The quiz test reads the artist of
 * the track the audio manager plays, finds it among four name views, answers six questions and
 * keeps its own running score to check every total shown. It then checks the contest intent,
 * sharing through a registered share target and the retry screen. The recommender tests start the
 * analysis and compare the whole result text, once with an artist stored as a favourite. The
 * puzzle test seeds a saved board in shared preferences, finishes it with one touch and checks the
 * scores and the board saved after a new shuffle.
 */
package com.allevan.android.goevent.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.musicquiz.ContestFragment;
import com.allevan.android.goevent.modules.puzzle.TaquinBoardView;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Arrays;

/** Game jobs from the app's start: music quiz, music recommender, sliding puzzle. */
@RunWith(AppTestRunner.class)
public class GameJobsTest {

    /**
     * Answer buttons in screen order; index i here pairs with index i of NAMES, so the slot found
     * by name is the button clicked.
     */
    private static final int[] SLOTS = { R.id.artist_1, R.id.artist_2, R.id.artist_3, R.id.artist_4 };
    private static final int[] NAMES = { R.id.artist_name_1, R.id.artist_name_2, R.id.artist_name_3, R.id.artist_name_4 };

    @Test
    public void quizPlaysSixSongsScoresSharesAndStartsOver() throws Exception {
        // A composer activity that accepts plain-text sends gives the share dialog a target to
        // list; the chooser item clicked later is expected to resolve to this component.
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.Composer");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addActivityIfNotPresent(twitter);
        pm.addIntentFilterForActivity(twitter, filter);

        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "quizaudio");
        View screen = main.getWindow().getDecorView();
        main.findViewById(R.id.quiz_welcome_button).performClick();
        int score = 0;
        for (int question = 1; question <= 6; question++) {
            AppHost.settle(3000);
            // The artist to pick is known only once a track is current, so each round waits for
            // the audio manager to hold one.
            AppHost.settleUntil(() -> AudioPlayerManager.getCurrentItem() != null);
            assertEquals(question + "/6", text(screen, R.id.quiz_score_count_questions));
            // The player taps the artist of the song heard, with the seconds shown left.
            String heard = AudioPlayerManager.getCurrentItem().getArtist();
            int slot = 0;
            // Walks the four names until one equals the heard artist; if none does, the index runs
            // past NAMES and the test throws.
            while (!text(screen, NAMES[slot]).equals(heard)) {
                slot++;
            }
            // A right answer earns twice the seconds left plus 40, read before the click: with 12
            // s left that is 24 + 40 = 64 points.
            score += 2 * Integer.parseInt(text(screen, R.id.quiz_countdown)) + 40;
            main.findViewById(SLOTS[slot]).performClick();
            assertEquals(String.valueOf(score), text(screen, R.id.quiz_score_total_score));
            AppHost.settle(2000);
            main.findViewById(R.id.quiz_next).performClick();
        }
        AppHost.settle(2000);
        assertEquals(String.valueOf(score), text(screen, R.id.game_your_score_value));
        assertEquals("Best score: " + score + " / 600", text(screen, R.id.game_your_best_score));

        // The contest button starts a host activity whose EXTRA_CLASS names the fragment and whose
        // EXTRA_ARGS bundle carries the score.
        main.findViewById(R.id.game_contest).performClick();
        Intent contest = shadowOf(main).getNextStartedActivity();
        assertEquals(ContestFragment.class, contest.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
        Bundle args = contest.getParcelableExtra("com.allevan.android.goevent.activity.EXTRA_ARGS");
        assertEquals(score, args.getInt("com.allevan.android.goevent.fragment.ARGS_SCORE"));

        main.findViewById(R.id.share_twitter).performClick();
        AppHost.settle(2000);
        // The share button opens a list dialog; its first item is expected to start the composer
        // registered above, with the score in the text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent tweet = shadowOf(main).getNextStartedActivity();
        assertEquals(twitter, tweet.getComponent());
        assertEquals("I scored " + score + " points in the music quiz! Can you beat my score? ExampleFest 2026", tweet.getStringExtra(Intent.EXTRA_TEXT));

        // Retry returns to the welcome state with the question counter back at 1/6.
        main.findViewById(R.id.game_retry).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.quiz_welcome_button).getVisibility());
        assertEquals("1/6", text(screen, R.id.quiz_score_count_questions));
    }

    @Test
    public void recommenderSignsInAnalysesAndListsArtists() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "musicrecommender");
        // Two taps on the recommender button lead through sign-in to the analysing screen checked
        // below.
        main.findViewById(R.id.btn_mr).performClick();
        main.findViewById(R.id.btn_mr).performClick();
        // The analysing screen once signed in, before the host runs the service it starts.
        View content = main.findViewById(R.id.content_frame);
        // Polls with real 50 ms sleeps and main-looper idles for up to 400 rounds (about 20 s)
        // instead of AppHost.settle, so the screen can be caught while it still reads Analysing.
        for (int i = 0; i < 400 && !AppHost.texts(content).startsWith("Analysing"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The message argument prints the whole screen text when the prefix is missing.
        assertTrue(AppHost.texts(content), AppHost.texts(content).startsWith("Analysing your tastes…"));

        // The analysing screen stays at least 5 s.
        AppHost.settleUntil(() -> AppHost.texts(content).startsWith("Your recommendations"));
        // Liked on Facebook first, then the artists sharing a liked style.
        String results = "Your recommendations\n1 perfect match\nMaja Berg\n2 suggestions from your tastes\n"
                + "Copper Kettle Band\nBecause you like: Folk\nBlue Meadow\nBecause you like: Folk\n";
        // texts puts a newline after each text on the screen, so the expected string lists
        // headings, names and reasons in screen order.
        assertEquals(results, AppHost.texts(content));
        // Reopening the route shows the same results at once, without waiting through the
        // analysing screen.
        AppHost.open(main, "musicrecommender");
        assertEquals(results, AppHost.texts(main.findViewById(R.id.content_frame)));
    }

    @Test
    public void recommenderLeavesOutFavouriteArtists() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // With Blue Meadow stored as a favourite before the analysis, it is left out of the
        // suggestions. One suggestion remains, and its reasons now name that favourite along with
        // Folk.
        FavoritesManager.getInstance(main).edit().addFavorite("Blue Meadow", 2, 7).commit();
        AppHost.open(main, "musicrecommender");
        main.findViewById(R.id.btn_mr).performClick();
        main.findViewById(R.id.btn_mr).performClick();
        View content = main.findViewById(R.id.content_frame);
        AppHost.settleUntil(() -> AppHost.texts(content).startsWith("Your recommendations"));
        assertEquals("Your recommendations\n1 perfect match\nMaja Berg\n1 suggestion from your tastes\n"
                + "Copper Kettle Band\nBecause you like: Blue Meadow, Folk\n", AppHost.texts(content));
    }

    @Test
    public void puzzleResumesASavedGameIsWonAndSavesANewOne() throws Exception {
        // The seeded board is row-major on a 4 by 4 grid with 0 as the gap, so the gap sits at
        // column 2, row 3 and tile 15 at column 3, row 3.
        GOMainMobileActivity main = AppHost.launch().get();
        // A game left 20 s and 7 moves in, one slide from solved: 15 waits right of its cell.
        main.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit()
                .putString(PreferenceKeys.getTaquinKey("BOARD"), "1,2,3,4,5,6,7,8,9,10,11,12,13,14,0,15")
                .putInt(PreferenceKeys.getTaquinKey("MOVES"), 7).putLong(PreferenceKeys.getTaquinKey("TIME"), 20)
                .putLong(PreferenceKeys.getTaquinKey("SCORE"), 988).commit();
        AppHost.open(main, "taquin");
        main.findViewById(R.id.play_button).performClick();
        // Play asks whether to resume the saved game, and the positive button resumes it, as the
        // restored move count of 7 shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(2000);
        View panel = main.findViewById(R.id.right_score);
        assertEquals("7", text(panel, R.id.value_moves));

        TaquinBoardView board = (TaquinBoardView) main.findViewById(R.id.board);
        // Touching column 3, row 3 slides 15 into the gap and completes the board: moves go from 7
        // to 8 and the score from 988 to 987.
        touch(board, 3, 3);
        AppHost.settle(2000);
        View game = main.findViewById(R.id.left_score);
        // The time check stops at "0:2", so any display from 0:20 to 0:29 matches.
        assertTrue(AppHost.texts(game), AppHost.texts(game).startsWith("This game\nMoves\n8\nTime\n0:2"));
        assertEquals("987", text(game, R.id.value_score));
        // The finished game's score is written as BEST_SCORE; the default of 0 would mean nothing
        // was saved.
        assertEquals(987, main.getSharedPreferences("goevent", Context.MODE_PRIVATE).getLong(PreferenceKeys.getTaquinKey("BEST_SCORE"), 0));

        // Refresh asks for confirmation and, once confirmed, shuffles a new board with the move
        // count back at 0.
        main.findViewById(R.id.action_bar_refresh).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(1000);
        assertEquals("0", text(panel, R.id.value_moves));
        int[] shuffled = board.getPieceNumbers();
        // Leaving the puzzle for another route saves the new board to shared preferences.
        AppHost.open(main, "albums");
        String saved = main.getSharedPreferences("goevent", Context.MODE_PRIVATE).getString(PreferenceKeys.getTaquinKey("BOARD"), null);
        // The saved board is comma-separated; adding a space after each comma and brackets turns
        // "3,1,0" into "[3, 1, 0]", the Arrays.toString form of the pieces read from the view.
        assertEquals(Arrays.toString(shuffled), "[" + saved.replace(",", ", ") + "]");
    }

    /**
     * Builds a touch at the centre of a cell of a 4 by 4 grid: on a 400 px wide board, column 3
     * gives x = 3.5 * 400 / 4 = 350. Only a down event is sent, and the move counted above shows
     * the board acts on it.
     */
    private static void touch(View board, int column, int row) {
        float x = (column + 0.5f) * board.getWidth() / 4, y = (row + 0.5f) * board.getHeight() / 4;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Returns the text of a descendant text view found by id; a missing id or a view that is not a
     * text view ends the test with an exception.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
