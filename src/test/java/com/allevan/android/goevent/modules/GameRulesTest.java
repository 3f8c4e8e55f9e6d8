/*
 * Checks the game rules through the public calls of the quiz, the sliding puzzle and the
 * recommender. The quiz tests build a QuizController over tracks with set artist names and a view
 * that does nothing, then play rounds with start and guess. The puzzle test drives a
 * TaquinBoardView by touches, restores fixed layouts, and reads the moves, the best time and the
 * wins a listener counts. The recommender test starts the service with tastes, collects its result
 * codes and reads the stored rows back through the content provider.
 */
package com.allevan.android.goevent.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.MotionEvent;

import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.provider.Recommendations;
import com.allevan.android.goevent.modules.musicquiz.QuizTrackSource;
import com.allevan.android.goevent.modules.musicquiz.QuizView;
import com.allevan.android.goevent.modules.musicquiz.game.QuizController;
import com.allevan.android.goevent.modules.puzzle.BoardListener;
import com.allevan.android.goevent.modules.puzzle.BoardState;
import com.allevan.android.goevent.modules.puzzle.TaquinBoardView;
import com.allevan.android.goevent.modules.recommender.MusicRecommenderService;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules the game jobs rest on: quiz scoring and rounds, puzzle boards and wins, recommendation order. */
@RunWith(AppTestRunner.class)
public class GameRulesTest {

    /** A round answered right scores 2 x seconds left + 40; a wrong answer or a timeout 0; only the first guess counts. */
    @Test
    public void quizScoresTheFirstGuessOfEachRound() throws Exception {
        // Five tracks by four artists, enough for one round of four different names.
        QuizController game = quiz("A", "B", "C", "D", "A");
        game.start();
        // The test takes the first entry of getChoices as the index of the right answer.
        int right = game.getRound().getChoices()[0];
        // 12 seconds left gives 2 × 12 + 40 = 64.
        game.guess(right, 12);
        // A second guess in the same round, even a right one with more time, leaves the score at
        // 64.
        game.guess(right, 30);
        assertEquals(64, game.getScore());
        game.start();
        // Adding 1 modulo 4 picks another of the four indexes, so this guess is wrong and scores
        // 0.
        game.guess((game.getRound().getChoices()[0] + 1) % 4, 30);
        game.start();
        // Index -1 with 0 seconds plays a timeout.
        game.guess(-1, 0);
        assertEquals(64, game.getScore());
        game.start();
        game.guess(game.getRound().getChoices()[0], 30);
        // A right answer with 30 seconds adds 2 × 30 + 40 = 100, so the score is 64 + 100 = 164.
        assertEquals(164, game.getScore());
        game.reset();
        assertEquals(0, game.getScore());
    }

    /** Each round offers four different artists; too few tracks or artists end the game with an error. */
    @Test
    public void quizRoundsOfferFourDifferentArtists() throws Exception {
        // Six tracks by four artists, with A and B twice, so a round must skip the repeats to
        // offer four names.
        QuizController game = quiz("A", "A", "B", "C", "D", "B");
        // Ten rounds, so that several draws of the tracks are checked.
        for (int i = 0; i < 10; i++) {
            game.start();
            QuizTrackSource round = game.getRound();
            HashSet<String> artists = new HashSet<String>();
            for (int t = 0; t < 4; t++) {
                artists.add(round.getTrack(t).getArtist());
            }
            assertEquals(4, artists.size());
        }
        // Three tracks, and four tracks by only three artists: neither can fill a round, so start
        // must throw.
        for (QuizController few : new QuizController[] { quiz("A", "B", "C"), quiz("A", "B", "C", "C") }) {
            try {
                few.start();
                fail("a round without four artists");
            } catch (Exception expected) {
                // The quiz shows its error state.
            }
        }
    }

    /** Shuffles give solvable boards; a slide pushes every tile between the touched one and the blank, each a move and a point; the win comes only with every tile home. */
    @Test
    public void puzzleBoardsAreSolvableAndWonOnlyWhenEveryTileIsHome() {
        Wins wins = new Wins();
        // A null attribute set is enough to build the view outside a layout.
        TaquinBoardView board = new TaquinBoardView(RuntimeEnvironment.getApplication(), null);
        board.initBoard("taquin_tile_%d", BoardState.SOLVED, wins);
        board.replaceState(BoardState.SOLVED, BoardState.UNSOLVED);
        for (int i = 0; i < 50; i++) {
            board.shuffle();
            // The message shows the layout whenever a shuffle gives an unsolvable board.
            assertTrue(Arrays.toString(board.getPieceNumbers()), solvable(board.getPieceNumbers()));
        }

        // Tiles 1 to 12 are in order, the blank is at bottom left, and 15 comes before 14. The
        // later asserts read the first number as the best time and the third as the move count.
        board.restoreState(1000, 0, 0, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 0, 13, 15, 14 });
        // Column 1 of the top row is in neither the blank's row nor its column, so the touch moves
        // nothing.
        slide(board, 1, 0);
        assertEquals(0, board.getMoveCount());
        // The bottom-right cell is in the blank's row, so tiles 13, 15 and 14 all shift left:
        // three moves, and the best time drops from 1000 to 997.
        slide(board, 3, 3);
        assertEquals(3, board.getMoveCount());
        assertEquals(997, board.getBestTime());
        // The row now ends 13, 15, 14, blank, with two tiles out of place, so there is no win.
        assertEquals(0, wins.count);

        // Only tile 12 is out of place, just below the blank at the end of the third row. The
        // board starts with best time 987 and 3 moves.
        board.restoreState(987, 40, 3, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 13, 14, 15, 12 });
        // Pushing 12 up puts every tile home: one win, 4 moves, best time 986.
        slide(board, 3, 3);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 0), list(board.getPieceNumbers()));
        assertEquals(1, wins.count);
        assertEquals(986, board.getBestTime());
        // An array of three numbers is not taken, and the move count stays at 4.
        board.restoreState(987, 40, 3, new int[] { 1, 2, 3 });
        assertEquals(4, board.getMoveCount());
    }

    /** Recommendations read back perfect matches first, then by score, each with the tastes it came from. */
    @Test
    public void recommendationsReadBackPerfectFirstThenByScore() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // A copy-on-write list, because a ResultReceiver built with no handler runs
        // onReceiveResult on whatever thread the service sends from.
        final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        main.startService(new Intent(main, MusicRecommenderService.class)
                .setAction("com.allevan.android.goevent.action.FETCH_RECOMMENDATIONS")
                .putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        codes.add(resultCode);
                    }
                })
                .putExtra("com.allevan.android.goevent.extra.LIKES", new String[] { "Folk", "Iron Harbour" })
                .putExtra("com.allevan.android.goevent.extra.FAVORITES", new String[] { "2", "4" }));
        AppHost.settle(5000);
        // The service must report code 3 and then code 2, in that order, within the settle time.
        assertEquals(Arrays.asList(3, 2), codes);

        List<String> rows = new ArrayList<String>();
        try (Cursor c = main.getContentResolver().query(Recommendations.contentUri, null, null, null, null)) {
            while (c.moveToNext()) {
                // ReferencedBy holds the tastes joined by ", ". The TreeSet sorts them, so the
                // expected text doesn't depend on their stored order.
                List<String> from = Arrays.asList(c.getString(c.getColumnIndex("ReferencedBy")).split(", "));
                rows.add(c.getString(c.getColumnIndex("Title")) + " " + c.getInt(c.getColumnIndex("PerfectMatch")) + " " + new TreeSet<String>(from));
            }
        }
        // The perfect match on the liked name Iron Harbour comes first, then Kite Parade, reached
        // through two tastes.
        assertEquals(Arrays.asList("Iron Harbour 1 [Iron Harbour]", "Kite Parade 0 [DJ Lumen, Maja Berg]"), rows.subList(0, 2));
        // The last two rows are compared as a set, so their order between them isn't checked.
        assertEquals(new HashSet<String>(Arrays.asList("Blue Meadow 0 [Folk]", "Copper Kettle Band 0 [Folk]")), new HashSet<String>(rows.subList(2, 4)));
        assertEquals(4, rows.size());
    }

    /**
     * Builds a quiz over one SoundCloud-typed track per artist, in the order given, with a view
     * whose callbacks do nothing.
     */
    private static QuizController quiz(String... artists) {
        ArrayList<GOAudioTrackItem> tracks = new ArrayList<GOAudioTrackItem>();
        for (String artist : artists) {
            GOAudioTrackItem track = new GOAudioTrackItem(AudioType.AudioTypeSoundcloud, "quiz");
            track.setArtistName(artist);
            tracks.add(track);
        }
        QuizController game = new QuizController(tracks, 1);
        game.setListener(new QuizView() {
            public void reset() { }
            public void showQuestion(int index) { }
            public void setQuestion(QuizTrackSource question) { }
            public void showLoading() { }
            public void showResults() { }
        });
        return game;
    }

    /** A touch on a cell, then the end of the slide it started, as the screen plays it. */
    private static void slide(TaquinBoardView board, int column, int row) {
        // Touches the centre of the cell: (column + 0.5) quarters of the board's width across, and
        // likewise down.
        board.onTouch(board, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (column + 0.5f) * board.getBoardWidth() / 4,
                (row + 0.5f) * board.getBoardHeight() / 4, 0));
        // Ends at once any animation the touch started, so the tests can read the board right
        // after the call.
        if (board.getAnimation() != null) {
            board.onAnimationEnd(board.getAnimation());
            board.clearAnimation();
        }
    }

    /** 4 x 4: solvable when the inversions and the blank's row counted from the bottom (from 1) add up odd. */
    private static boolean solvable(int[] numbers) {
        int inversions = 0;
        int blankRow = 0;
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i] == 0) {
                // The blank at index 12 is in the fourth row from the top, so blankRow = 4 - 3 =
                // 1.
                blankRow = 4 - i / 4;
            }
            for (int j = i + 1; j < numbers.length; j++) {
                // The blank is skipped on both sides, so only pairs of tiles count.
                if (numbers[i] != 0 && numbers[j] != 0 && numbers[i] > numbers[j]) {
                    inversions++;
                }
            }
        }
        // A solved board has 0 inversions and the blank in row 1, sum 1, odd. The board with 15
        // before 14 and the blank at bottom left has 1 + 1 = 2, even, so it is unsolvable.
        return (inversions + blankRow) % 2 == 1;
    }

    /**
     * Boxes the numbers so assertEquals compares them as a List and prints them readably.
     */
    private static List<Integer> list(int[] numbers) {
        List<Integer> list = new ArrayList<Integer>();
        for (int n : numbers) {
            list.add(n);
        }
        return list;
    }

    /** The screen's part: counts the wins the board reports (the board holds it weakly). */
    private static final class Wins implements BoardListener {
        /**
         * The number of onSolved calls so far; the puzzle test reads it after its slides.
         */
        int count;

        public void onSolved() {
            count++;
        }

        public void onElapsedChanged(long seconds) { }

        public void onMovesChanged(int moves) { }

        public void onBestTimeChanged(long time) { }
    }
}
