/*
 * Runs a sliding-tile puzzle screen and owns the views that its listener classes reach into. The
 * screen moves through state 1 (start screen with best score), 2 (playing) and 3 (solved). The
 * play button and dialogs lead through BoardRevealListener and PlayStartListener into play, and a
 * solved board comes back through onSolved and WinAnimationListener. Toolbar taps return through
 * onIndexChanged. The board's live time, score and move callbacks write into activeScore, which
 * listeners switch between the two panels. An unfinished game is written to the "goevent"
 * preferences in onStop and read back on resume.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.widget.GCToolbar;
import com.allevan.android.goevent.gcframework.widget.ToolbarListener;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.facebook.FacebookShareFragment;
import com.allevan.android.goevent.goframework.share.ExcludingPackageFilter;
import com.allevan.android.goevent.goframework.share.ShareDialog;
import com.allevan.android.goevent.goframework.share.ShareTarget;
import com.allevan.android.goevent.goframework.util.AppInfo;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

public class TaquinPlayFragment extends BaseGoeventFragment implements ToolbarListener, BoardListener {

	/**
	 * Holds the play button, which BoardRevealListener removes from it.
	 */
	ViewGroup footer;

    RelativeLayout root;

    View boardFrame;

	TaquinBoardView board;

    TextView title;

    /**
     * Starts hidden and becomes the live panel during play; after a win it shows the best results.
     */
    ScorePanel rightScore;

    /**
     * Shows the stored best on the start screen and the finished game after a win.
     */
    ScorePanel leftScore;

    ImageView solvedImage;

    Button playButton;

    GCToolbar toolbar;

    // 1: waiting to start, 2: playing, 3: solved
    int state;

    /**
     * The target of onElapsedChanged, onBestTimeChanged and onMovesChanged. It starts as
     * rightScore; WinAnimationListener switches it to leftScore and RefreshConfirmListener
     * switches it back.
     */
    ScorePanel activeScore;

    /**
     * When true, BoardRevealListener restores the saved game instead of shuffling; the dialog
     * listeners and PlayButtonListener set it before the play fade ends.
     */
    boolean resumeSaved = false;

    /**
     * Field initializers run during construction, so this and the listeners below exist before
     * onCreateView wires them.
     */
    private View.OnClickListener playClickListener = new PlayButtonListener(this);

    static final String TRACKACTION_START = "start";
    static final String TRACKACTION_COMPLETE = "complete";
    static final String TRACKACTION_PLAY = "play";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paints the container, not just this layout, with the view background color.
        container.setBackgroundColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("view_background"));
        final View layout = inflater.inflate(R.layout.taquin_play, container, false);

        root = (RelativeLayout) layout;

        board = (TaquinBoardView) layout.findViewById(R.id.board);
        // The board starts in SOLVED state, and BoardRevealListener replaces it with UNSOLVED when
        // play begins.
        board.initBoard("taquin_tile_%d", BoardState.SOLVED, this);
        // Fixes the view to the size the board reports after initialisation.
        board.getLayoutParams().width = board.getBoardWidth();
        board.getLayoutParams().height = board.getBoardHeight();

        footer = (ViewGroup) layout.findViewById(R.id.footer);

        leftScore = new ScorePanel((ViewGroup) layout.findViewById(R.id.left_score));
        leftScore.setVisibility(View.VISIBLE);

        rightScore = new ScorePanel((ViewGroup) layout.findViewById(R.id.right_score));
        rightScore.setVisibility(View.GONE);
        // activeScore starts on the hidden right panel, which BoardRevealListener fades in for
        // play.
        activeScore = rightScore;

        boardFrame = layout.findViewById(R.id.board_frame);
        android.support.v4.content.a_2.setBackground(boardFrame, ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("taquin_frame"));

        playButton = (Button) layout.findViewById(R.id.play_button);
        playButton.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
        playButton.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("taquin_button"), null, null, null);
        android.support.v4.content.a_2.setBackground(playButton, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());
        playButton.setOnClickListener(playClickListener);

        title = (TextView) layout.findViewById(R.id.title);
        title.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_text"));

        solvedImage = (ImageView) layout.findViewById(R.id.solved_image);
        solvedImage.setImageDrawable(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("taquin_original"));

        TextManager txtManager = TextManager.getInstance(getActivity().getApplicationContext());
        title.setText(String.format(Locale.US, txtManager.getText(104008), txtManager.getText(1)));

        playButton.setText(txtManager.getText(104004));

        ScorePanel score = leftScore;

        final SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("goevent", Context.MODE_PRIVATE);
        // A stored best score of 0, or no stored value, counts as no previous win and hides the
        // figures.
        long score_s = prefs.getLong(PreferenceKeys.getTaquinKey("BEST_SCORE"), 0);
        long time_s = prefs.getLong(PreferenceKeys.getTaquinKey("BEST_TIME"), 0);
        int moves = prefs.getInt(PreferenceKeys.getTaquinKey("BEST_MOVES"), 0);
        if (score_s != 0) {
            score.movesValue.setText(String.valueOf(moves));
            // Seconds are shown as m:ss; for example, 125 gives 2:05.
            score.timeValue.setText(String.format(Locale.US, "%d:%02d", time_s / 60, time_s % 60));
            score.scoreValue.setText(String.valueOf(score_s));

            score.title.setText(TextManager.getInstance(getActivity().getApplicationContext()).getText(104003));
        }
        else {
            score.title.setText(TextManager.getInstance(getActivity().getApplicationContext()).getText(104009));
            View scoresection = score.root.findViewById(R.id.score_section);
            scoresection.setVisibility(View.GONE);
        }

        // This is the waiting state; PlayButtonListener only acts in state 1.
        state = 1;
        root.requestLayout();

        toolbar = (GCToolbar) layout.findViewById(R.id.toolbar);
        // Adds the refresh icon; the toolbar stays hidden until BoardRevealListener shows it.
        onToolbarChanged(toolbar);
        toolbar.setListener(this);
        toolbar.setVisibility(View.GONE);
        return layout;
    }

    @Override
    public void onIndexChanged(int index) {
        // index is the id of the tapped toolbar icon; other ids are ignored.
        switch (index) {
            case R.id.action_bar_refresh:
                final TextManager txtManager = TextManager.getInstance(getActivity().getApplicationContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The dialog is non-cancelable, so one of its two listeners always runs after the
                // timer pause below.
                builder.setMessage(txtManager.getText(104005) + "?")
                        .setCancelable(false)
                        .setPositiveButton(txtManager.getText(125), new RefreshConfirmListener(this))
                        .setNegativeButton(txtManager.getText(126), new RefreshCancelListener(this));
                AlertDialog refreshDialog = builder.create();
                refreshDialog.show();

                // Paused after show(), which does not block, so the clock stops while the dialog
                // is open.
                board.pauseTimer();
                break;

            case R.id.action_bar_share:
                final TextManager txtManager_share = TextManager.getInstance(getActivity());
                final String appName = txtManager_share.getText(1);

                // Fills the share text format with the app name and the figures the active panel
                // shows, which after a win is the finished game's result.
                String m = String.format(Locale.US, txtManager_share.getText(104007), appName, activeScore.getScoreValue().getText(), activeScore.getMovesValue().getText(), activeScore.getScoreValue().getText());

                Intent mailShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                mailShareIntent.setType("text/plain");
                mailShareIntent.putExtra(Intent.EXTRA_SUBJECT, txtManager_share.getFormattedText(51541, appName));
                mailShareIntent.putExtra(Intent.EXTRA_TEXT, m);

                Intent facebookShareIntent = FacebookShareFragment.createIntent(
                                getActivity().getApplicationContext(),
                                txtManager_share.getText(1),
                                m,
                                null,
                                AppInfo.getShareUrl(),
                                null);

                ShareDialog shareDialog = new ShareDialog(getActivity(), mailShareIntent, "share_game", getMetricsViewName());
                shareDialog.addTarget(ShareTarget.createFacebookTarget(getActivity(), facebookShareIntent));
                // Sets a package filter for the Facebook app alongside the dedicated Facebook
                // target added above.
                shareDialog.setFilter(new ExcludingPackageFilter("com.facebook.katana"));
                shareDialog.createDialog(getActivity()).show();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a game in progress goes into the bundle, under names matching the keys written in
        // onStop.
        if (state == 2) {
            outState.putLong("TIME", board.getElapsedSeconds());
            outState.putLong("SCORE", board.getBestTime());
            outState.putInt("MOVES", board.getMoveCount());

            int [] board_state = board.getPieceNumbers();
            outState.putIntArray("BOARD", board_state);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onToolbarChanged(GCToolbar toolbar) {
        // Called from onCreateView; the share icon is added separately in onSolved.
        toolbar.addToolbarIcon("gd_action_bar_refresh", R.id.action_bar_refresh, TextManager.getInstance(getActivity().getApplicationContext()).getText(104013));
    }

    /**
     * Reverses the comma list written in onStop; for example, "5,0,3" gives {5,0,3}. An empty
     * string splits into one empty part whose parse throws, so the result is null, and any other
     * non-number part does the same.
     */
    static int[] parseBoard(String board) {
        int[] ret;
        try {
            String[] parts = board.split(",");
            ret = new int[parts.length];
            for ( int i = 0, n = ret.length; i < n; i++ ) {
                ret[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException nfe) {
            ret = null;
        }

        return ret;
    }

    /**
     * Builds the 750 ms fade used for most transitions. Fill-after keeps the end alpha, so a
     * faded-out view stays transparent until its animation is cleared.
     */
    static AlphaAnimation createFadeAnimation(boolean fadein) {
        AlphaAnimation fadeAnimation;
        if (fadein) {
            fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        }
        else {
            fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        }
        fadeAnimation.setDuration(750);
        fadeAnimation.setFillAfter(true);

        return fadeAnimation;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops fill-after fades so views draw at normal alpha when the screen returns.
        clearAnimations();
        board.pauseTimer();
    }

    final void clearAnimations() {
        board.clearAnimation();
        title.clearAnimation();
        leftScore.clearAnimation();
        rightScore.clearAnimation();
        solvedImage.clearAnimation();
        boardFrame.clearAnimation();
        playButton.clearAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a board in progress resumes its clock, and the left panel is hidden again as it is
        // during play.
        if (board.isInProgress()) {
            board.startTimer();
            leftScore.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onSolved() {
        // Marking the game solved makes RefreshCancelListener leave the timer stopped and onStop
        // save nothing.
        state = 3;

        board.pauseTimer();
        board.addState(BoardState.WIN);

        final TextManager txtManager = TextManager.getInstance(getActivity().getApplicationContext());
        leftScore.title.setText(txtManager.getText(104006));
        View scoreSection = leftScore.root.findViewById(R.id.score_section);
        scoreSection.setVisibility(View.VISIBLE);

        AlphaAnimation fadeAnimation = createFadeAnimation(false);
        // WinAnimationListener runs once the solved image has faded out and lays out the results.
        fadeAnimation.setAnimationListener(winListener);
        solvedImage.startAnimation(fadeAnimation);

        AlphaAnimation fadeAnimation2 = createFadeAnimation(false);
        rightScore.startAnimation(fadeAnimation2);

        // Share is only offered after a win; RefreshConfirmListener removes the icon again.
        toolbar.addToolbarIcon("gd_action_bar_share", R.id.action_bar_share, TextManager.getInstance(getActivity().getApplicationContext()).getText(114));

        Analytics.getInstance(getActivity()).trackEvent(String.format(Locale.US, "game_%s", "slidingpuzzle"), TRACKACTION_COMPLETE, null);

        // Ends the play timing started by the play button or by a refresh.
        trackPlay();
    }

    /**
     * Also called from onDestroy, so a game left unfinished still closes its timing.
     */
    private void trackPlay() {
        Analytics.getInstance(getActivity()).endTiming(String.format(Locale.US, "game_%s", "slidingpuzzle"), TRACKACTION_PLAY, null);
    }

    @Override
    public final void onElapsedChanged(long seconds) {
        // Shown as m:ss; for example, 59 seconds gives 0:59.
        activeScore.timeValue.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public final void onBestTimeChanged(long time) {
        activeScore.scoreValue.setText(String.valueOf(time));
    }

    @Override
    public final void onMovesChanged(int moves) {
        activeScore.movesValue.setText(String.valueOf(moves));
    }

    /**
     * PlayButtonListener and the dialog listeners attach this to the play button's fade-out.
     */
    Animation.AnimationListener fadeInListener = new BoardRevealListener(this);

    Animation.AnimationListener playStartListener = new PlayStartListener(this);

    private Animation.AnimationListener winListener = new WinAnimationListener(this);

    @Override
    public void onStop() {
        // Saves only during play, into the same keys BoardRevealListener reads and then removes.
        if (state == 2) {
            final SharedPreferences.Editor editor = getActivity().getSharedPreferences("goevent", Context.MODE_PRIVATE).edit();

            long score = board.getBestTime();

            editor.putLong(PreferenceKeys.getTaquinKey("SCORE"), score);
            editor.putLong(PreferenceKeys.getTaquinKey("TIME"), board.getElapsedSeconds());
            editor.putInt(PreferenceKeys.getTaquinKey("MOVES"), board.getMoveCount());

            int [] board_state = board.getPieceNumbers();
            // Joins pieces with commas and no trailing separator; for example, {5,0,3} becomes
            // "5,0,3", the form parseBoard reads.
            StringBuilder builder = new StringBuilder();
            String sep = "";
            for ( int i = 0; i < board_state.length; i++ ) {
                builder.append(sep);
                builder.append(String.valueOf(board_state[i]));
                sep = ",";
            }
            editor.putString(PreferenceKeys.getTaquinKey("BOARD"), builder.toString());

            // commit() writes synchronously, so the save is stored before the fragment finishes
            // stopping.
            editor.commit();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        trackPlay();
    }

    @Override
    public final String getMetricsViewName() {
        return String.format(Locale.US, "/game/%s", "slidingpuzzle");
    }
}
