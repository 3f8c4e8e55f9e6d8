/*
 * Runs an audio music quiz screen. It builds an audio source from the fragment's URL argument and
 * waits for the host's data callbacks to deliver the track list. It then creates a QuizController
 * and registers itself as that controller's QuizView listener. From then on the controller's
 * callbacks (setQuestion, showQuestion, showLoading, reset, showResults) and the click listeners
 * drive a single private setState switch, which toggles the welcome panel, answer covers,
 * countdown and end-of-game score panel. The state, questionIndex, secondsLeft and game fields
 * outlive the view, so onCreateView replays setState to rebuild a recreated view.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.content.a_2;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.util.ResultCallback2;
import com.allevan.android.goevent.gcframework.util.SoundEffect;
import com.allevan.android.goevent.gcframework.util.SoundPlayer;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.AudioPlaybackActivity;
import com.allevan.android.goevent.goframework.audio.ArtworkLoadCallback;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.MediaUrlClassifier;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.TweetShare;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudUrls;
import com.allevan.android.goevent.modules.musicquiz.game.QuizController;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Extends AudioPlaybackActivity, whose data, refresh and reload callbacks are overridden below to
 * move the screen from loading to a playable game, and implements QuizView so the controller can
 * call back into it.
 */
public class MusicQuizFragment extends AudioPlaybackActivity implements ResultCallback2, QuizView {
	static final String TAG = MusicQuizFragment.class.getName();

	/**
	 * Holder for every widget lookup; set in onCreateView and cleared in onDestroyView. setState
	 * checks it for null, but the other view-touching methods dereference it directly and need a
	 * live view.
	 */
	QuizViewHolder views;
	
	/**
	 * Screen states, stored in state and applied only through setState. UNKNOWN, both WELCOME
	 * states and END_GAME use the themed background in updateBackground; every other state uses
	 * white.
	 */
	private static final int STATE_UNKNOWN = -1;
	private static final int STATE_WELCOME_PREBUFFER = 0;
	private static final int STATE_WELCOME_READY = 1;
	private static final int STATE_PLAY_BUFFER = 2;
	private static final int STATE_PLAY_TRACK = 3;
	private static final int STATE_PLAY_TIMEOUT = 4;
	private static final int STATE_PLAY_ANSWERED = 5;
	private static final int STATE_PLAY_RELOAD = 6;
	private static final int STATE_PLAY_ERROR = 7;
	private static final int STATE_END_GAME = 8;
	
	/**
	 * Used only as the denominator of the "n/6" question label; the number of rounds actually
	 * played is up to the controller.
	 */
	private static final int TOTAL_QUESTIONS = 6;
	/**
	 * Seconds per question; the countdown shows the remaining seconds and its progress is
	 * QUESTION_TIME minus that value.
	 */
	private static final int QUESTION_TIME = 30;
	/**
	 * Shown next to the best score on the end screen; it is not used to cap any score.
	 */
	private static final int MAX_SCORE = 600;

	/**
	 * Starts as UNKNOWN and survives onDestroyView, so a recreated view is drawn for the state the
	 * game has reached.
	 */
	int state = STATE_UNKNOWN;
	
	QuizController game;

	/**
	 * Set in onPause only while a game exists and cleared in onResume; it tells onResume that the
	 * game was suspended by this fragment rather than never started.
	 */
	private boolean paused2 = false;
	
	/**
	 * Survives view recreation, so onCreateView redraws the countdown with the last value shown.
	 */
	int secondsLeft = QUESTION_TIME;
	
	/**
	 * Zero-based round counter; labels add one. In the shown code it is only reset, by the static
	 * reset helper.
	 */
	int questionIndex = 0;

	/**
	 * Built lazily by getPlayer; it stays null when the URL argument is not a supported playlist.
	 */
	private AudioSource player;
	private QuizAnimations animations = new QuizAnimations();
	Vibrator vibrator;
	
	/**
	 * Returns the cached source or classifies the URL argument and builds one. A match needs both
	 * the classifier result and the service's own URL check; for example, a Deezer classification
	 * whose URL fails DeezerUrls.isPlaylistUrl gives null. A null result is not cached, so later
	 * calls classify the URL again. getArguments must hold the URL key.
	 */
	private AudioSource getPlayer() {
		if (player != null) { return player; }

		final String url = getArguments().getString("com.allevan.android.goevent.quizaudio.engine.URL");

		final MediaUrlClassifier classifier = new MediaUrlClassifier();
		final int classification = classifier.classifyUrl (url);
		switch (classification) {
		case MediaUrlClassifier.AUDIO_DEEZER_PLAYLIST:
			player = DeezerUrls.isPlaylistUrl(url) ? new DeezerAudioSource(url) : null;
			break;
		case MediaUrlClassifier.AUDIO_SOUNDCLOUD_PLAYLIST:
			player = SoundcloudUrls.isSoundcloudUrl(url) ? new SoundcloudAudioSource(url) : null;
			break;
		default:
			player = null;
		}

		return player;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Nothing happens before the controller exists. Once it does, the keep-screen-on flag is
		// dropped, paused2 is set, and only an active session is suspended.
		if (game != null) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			paused2 = true;
			if (game.isSessionActive()) {
				game.suspend();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (game != null) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// If the session ended while the fragment was away during buffering, playback or
			// error, the player manager is told the activity closed. showLoading then scores the
			// current round as a timeout. Otherwise a game paused by onPause in one of those
			// states is resumed.
			if (!game.isSessionActive() && (state == STATE_PLAY_TRACK || state == STATE_PLAY_ERROR || state == STATE_PLAY_BUFFER)) {
				AudioPlayerManager.onActivityClosed(getActivity());
				showLoading();
			} else if (paused2 && (state == STATE_PLAY_TRACK || state == STATE_PLAY_ERROR || state == STATE_PLAY_BUFFER)) {
			    game.resume();
			}
			// Cleared on every resume while a game exists, so a later resume without a pause does
			// not call game.resume again.
			paused2 = false;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (game != null) {
			// Undoes the registration made in onRefreshStateChanged before the controller
			// reference is dropped.
			unregisterPlaybackReceiver (game.getReceiver());

			if (game.isSessionActive()) {
				AudioPlayerManager.stopPlayback();
			}
			
			game = null;
		}
		
		// Runs even when no game was ever created, so the play timing is closed whenever the
		// fragment is destroyed.
		sendPlayEvent();
	}
	
	/**
	 * Ends the analytics timing for "game_audioquiz" / "play". END_GAME calls it too, so a
	 * finished game that is later destroyed sends it twice.
	 */
	private void sendPlayEvent() {
		final Analytics analytics = Analytics.getInstance(getActivity());
		final String gameName = "audioquiz";
		analytics.endTiming(String.format(Locale.US, "game_%s", gameName), "play", null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The vibrator is looked up once and kept across view recreations; the animations below
		// are rebuilt on every onCreateView.
		if (vibrator == null) {
			vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		}

		final TextManager text = TextManager.getInstance(getActivity().getApplicationContext());

		// Despite their names, fadeIn and fadeOut are vertical translations by the two welcome
		// text dimensions, each one second long with an anticipate-overshoot curve.
		// STATE_PLAY_BUFFER plays them on the two welcome texts.
		animations.fadeIn = new TranslateAnimation(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.quizaudio_welcome_bottom_text));
		animations.fadeIn.setDuration(1000);
		animations.fadeIn.setInterpolator(AnimationUtils.loadInterpolator(getActivity().getApplicationContext(), android.R.anim.anticipate_overshoot_interpolator));
		animations.fadeIn.setFillAfter(true);

		animations.fadeOut = new TranslateAnimation(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.quizaudio_welcome_top_text));
		animations.fadeOut.setDuration(1000);
		animations.fadeOut.setInterpolator(AnimationUtils.loadInterpolator(getActivity().getApplicationContext(), android.R.anim.anticipate_overshoot_interpolator));
		animations.fadeOut.setFillAfter(true);

		// slideIn scales a cover to 110% and slideOut to 90% around its centre. Result states use
		// them to enlarge the highlighted cover and shrink the others, and fillAfter keeps the new
		// size.
		animations.slideIn = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animations.slideIn.setDuration(500);
		animations.slideIn.setInterpolator(AnimationUtils.loadInterpolator(getActivity().getApplicationContext(), android.R.anim.anticipate_overshoot_interpolator));
		animations.slideIn.setFillAfter(true);

		animations.slideOut = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animations.slideOut.setDuration(500);
		animations.slideOut.setInterpolator(AnimationUtils.loadInterpolator(getActivity().getApplicationContext(), android.R.anim.anticipate_overshoot_interpolator));
		animations.slideOut.setFillAfter(true);

		// Alpha from 0 to 1 over one second, then played once more in reverse, for a two-second
		// pulse on the hint text after an answer or timeout.
		animations.pulse = new AlphaAnimation(0, 1);
		animations.pulse.setDuration(1000);
		animations.pulse.setInterpolator(AnimationUtils.loadInterpolator (getActivity().getApplicationContext(), android.R.anim.accelerate_interpolator));
		animations.pulse.setRepeatMode (Animation.REVERSE);
		animations.pulse.setRepeatCount (1);
		animations.pulse.setFillAfter(true);

		// Slides a view up from 100 pixels below its place over one second, with the default
		// interpolator.
		animations.shake = new TranslateAnimation(0, 0, 100, 0);
		animations.shake.setDuration(1000);

		// Cover entry and exit animations come from resources. Only zoomOut fills after, so covers
		// that zoom out in STATE_PLAY_ERROR keep their end frame.
		animations.zoomIn = AnimationUtils
				.loadAnimation(getActivity().getApplicationContext(), R.anim.animation_in_quiz);
		animations.zoomOut = AnimationUtils.loadAnimation(getActivity()
				.getApplicationContext(), R.anim.animation_out_quiz);
		animations.zoomOut.setFillAfter(true);

		views = new QuizViewHolder();

		// updateBackground reads the current state, so a view recreated mid-game gets the white
		// play background at once.
		views.questionContainer =(FrameLayout) inflater.inflate(R.layout.musicquiz, container, false);
		updateBackground();

		views.stateView = (StatefulView)views.questionContainer.findViewById(R.id.stateful_view);
		views.stateView.setSecondaryAction("design_general_empty");
		views.stateView.setSecondaryText(text.getText(103302));

		// Despite the field names, loadingView holds the in-game layout and rootView the score
		// layout. setState shows the first during play and the second only at END_GAME.
		views.loadingView = views.questionContainer.findViewById(R.id.quiz_game);
		views.rootView = views.questionContainer.findViewById(R.id.game_score);
		// On a fresh start the state view is hidden; after a restore it keeps the visibility from
		// the inflated layout until setState or showContent changes it.
		if (savedInstanceState == null) {
			views.stateView.setVisibility(View.GONE);
		}

		views.bestScoreText = (TextView)views.questionContainer.findViewById (R.id.quiz_text_bottom);
		views.bestScoreText.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_text"));

		String subtitleText = String.format("%s\n%s", 
				text.getText(103301),
				text.getText(103303));

		Spannable subTitleTextSpannable = new SpannableString(subtitleText);
		// Everything after the newline is enlarged 1.6 times and coloured as a title. For "A\nB"
		// the index is 1 and the spans cover 2..3. If the first text is empty the newline is at 0
		// and no span is applied.
		int breakLineIndex = subtitleText.indexOf("\n");
		if (breakLineIndex > 0) {
			subTitleTextSpannable.setSpan(new RelativeSizeSpan(1.6f), breakLineIndex + 1, subtitleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			subTitleTextSpannable.setSpan(new ForegroundColorSpan(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_title")), breakLineIndex + 1, subtitleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		views.bestScoreText.setText(subTitleTextSpannable);
		views.scoreText = (TextView)views.questionContainer.findViewById (R.id.quiz_text_top);
		views.scoreText.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_text"));
		// The template text gets text 1 as its argument, formatted with Locale.US.
		views.scoreText.setText(String.format(Locale.US, text.getText(103300), text.getText(1)));

		Context context = getActivity().getApplicationContext();
		// getPlayer runs first and sets player, so player.getHeaderKey is only reached when a
		// source exists; otherwise no bottom drawable is shown.
		views.scoreText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, 
				getPlayer() != null ? ImageLoader.getInstance(context).getDesignDrawable(player.getHeaderKey()) : null);

		// Play button
		views.resultContainer = (FrameLayout)views.questionContainer.findViewById(R.id.quiz_start_layout);
		(((ImageView)views.resultContainer.findViewById(R.id.quiz_welcome_button_background))).setImageDrawable(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("quizaudio_welcome_button_background"));
		// The welcome button's click starts the quiz through StartQuizClickListener, which is
		// given this fragment.
		views.resultContainer.findViewById(R.id.quiz_welcome_button).setOnClickListener(new StartQuizClickListener(this));
		(((ImageView)views.resultContainer.findViewById(R.id.quiz_welcome_button))).setImageDrawable(ImageLoader.getInstance(getActivity().getApplicationContext()).getAutocolorPressedDrawable("quizaudio_welcome_button"));

		views.progressBar = (ProgressBar)views.questionContainer.findViewById(R.id.progress);

		views.countDownView = (CountDownProgressView)views.questionContainer.findViewById(R.id.quiz_countdown);
		views.countDownView.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("button_text"));
		// Redraws the countdown from secondsLeft, which is 30 on first creation or the last shown
		// value after recreation.
		showCountdown(secondsLeft);

		views.skipButton = (Button)views.questionContainer.findViewById(R.id.quiz_next);
		views.skipButton.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
		a_2.setBackground(views.skipButton, ColorManager.getInstance(getActivity().getApplicationContext()).getOutlinedButtonBackground());
		// The skip label is uppercased with the app language's locale, not the device default, so
		// locale-specific casing follows the chosen language.
		views.skipButton.setText(TextManager.getInstance(getActivity().getApplicationContext()).getText(143).toUpperCase(LanguageManager.getInstance(getActivity()).getLocale()));
		views.skipButton.setOnClickListener(new NextQuestionClickListener(this));

		// Despite its name, answersContainer holds the score footer; questionText shows the
		// running score and titleText the question number.
		views.answersContainer = (FrameLayout)views.questionContainer.findViewById(R.id.quiz_score);
		a_2.setBackground(views.answersContainer, ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("quizaudio_footer_background"));
		((TextView)views.answersContainer.findViewById(R.id.quiz_score_total_score_text)).setText(text.getText(104200));
		views.questionText = (TextView)views.questionContainer.findViewById(R.id.quiz_score_total_score);
		views.questionText.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("audioquiz_big_score_text"));
		// A recreated view shows the controller's running score; before a game exists it shows
		// zero.
		if (game != null) {
			views.questionText.setText(String.valueOf(game.getScore()));
		} else {
			views.questionText.setText("0");
		}

		views.titleText = (TextView)views.questionContainer.findViewById (R.id.quiz_score_count_questions);
		if (game != null) {
			// Mid-game the label resumes at the current round (questionIndex + 1); with no game it
			// shows 1/6.
			showQuestionNumber(questionIndex + 1);
		} else {
			showQuestionNumber(1);
		}
		views.hintText = (TextView)views.questionContainer.findViewById (R.id.quiz_score_current_question);
		views.hintText.clearAnimation();

		// Each of the four slots gets an AnswerClickListener carrying its index 0-3. That index
		// matches round.getTrack(i) and the values compared with getChoices() in setState.
		views.answerContainers[0] = (LinearLayout)views.questionContainer.findViewById(R.id.artist_1);
		views.answerContainers[0].setOnClickListener(new AnswerClickListener(this, 0));
		a_2.setBackground((views.answerContainers[0].findViewById(R.id.artist_layout_1)), ImageLoader.getInstance(getActivity().getApplicationContext()).createStateDrawable("quizaudio_cover_background_normal", "quizaudio_cover_background_alt"));
		views.albumImages[0] = (AsyncImageView)views.answerContainers[0].findViewById(R.id.artist_image_1);
		views.answerLabels[0] = (TextView)views.answerContainers[0].findViewById(R.id.artist_name_1);
		views.answerImages[0] = (ImageView)views.answerContainers[0].findViewById(R.id.artist_response_1);

		views.answerContainers[1] = (LinearLayout)views.questionContainer.findViewById(R.id.artist_2);
		a_2.setBackground((views.answerContainers[1].findViewById(R.id.artist_layout_2)), ImageLoader.getInstance(getActivity().getApplicationContext()).createStateDrawable("quizaudio_cover_background_normal", "quizaudio_cover_background_alt"));
		views.answerContainers[1].setOnClickListener(new AnswerClickListener(this, 1));
		views.albumImages[1] = (AsyncImageView)views.answerContainers[1].findViewById(R.id.artist_image_2);
		views.answerLabels[1] = (TextView)views.answerContainers[1].findViewById(R.id.artist_name_2);
		views.answerImages[1] = (ImageView)views.answerContainers[1].findViewById(R.id.artist_response_2);

		views.answerContainers[2] = (LinearLayout)views.questionContainer.findViewById(R.id.artist_3);
		a_2.setBackground((views.answerContainers[2].findViewById(R.id.artist_layout_3)), ImageLoader.getInstance(getActivity().getApplicationContext()).createStateDrawable("quizaudio_cover_background_normal", "quizaudio_cover_background_alt"));
		views.answerContainers[2].setOnClickListener(new AnswerClickListener(this, 2));
		views.albumImages[2] = (AsyncImageView)views.answerContainers[2].findViewById(R.id.artist_image_3);
		views.answerLabels[2] = (TextView)views.answerContainers[2].findViewById(R.id.artist_name_3);
		views.answerImages[2] = (ImageView)views.answerContainers[2].findViewById(R.id.artist_response_3);

		views.answerContainers[3] = (LinearLayout)views.questionContainer.findViewById(R.id.artist_4);
		a_2.setBackground((views.answerContainers[3].findViewById(R.id.artist_layout_4)), ImageLoader.getInstance(getActivity().getApplicationContext()).createStateDrawable("quizaudio_cover_background_normal", "quizaudio_cover_background_alt"));
		views.answerContainers[3].setOnClickListener(new AnswerClickListener(this, 3));
		views.albumImages[3] = (AsyncImageView)views.answerContainers[3].findViewById(R.id.artist_image_4);
		views.answerLabels[3] = (TextView)views.answerContainers[3].findViewById(R.id.artist_name_4);
		views.answerImages[3] = (ImageView)views.answerContainers[3].findViewById(R.id.artist_response_4);

		// The same default cover drawable is passed to all four image views before any round data
		// is shown.
		Drawable cover = ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("quizaudio_cover_default");
		views.albumImages[0].a(cover);
		views.albumImages[1].a(cover);
		views.albumImages[2].a(cover);
		views.albumImages[3].a(cover);

		// Replays the stored state with the controller's current round so a recreated view matches
		// the game. showContent runs after it because setState hides the state view; with no
		// supported player the state view is left showing.
		setState(state, game != null ? game.getRound() : null);
		if (player == null) {
			showContent();
		}

		return views.questionContainer;
	}
	
	private void showQuestionNumber(int index) {
		// The number before the slash is doubled in size. For index 3 the text is "3/6", the slash
		// is at 1, and the span covers only "3".
		String titleString = String.format("%s/%s", index, TOTAL_QUESTIONS);
		Spannable titleStringSpan = new SpannableString(titleString);
		int breakLineIndex = titleString.indexOf("/");
		if (breakLineIndex > 0) {
			titleStringSpan.setSpan(new RelativeSizeSpan(2f), 0, breakLineIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		views.titleText.setText(titleStringSpan);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the holder makes setState skip all view work until onCreateView builds a new
		// one and replays the state.
		this.views = null;
	}
	
	@Override
	protected final void onDataStateChanged (boolean appeared, Bundle data) {
		super.onDataStateChanged(appeared, data);
		
		// Data arriving puts the screen back into the prebuffer spinner until
		// onRefreshStateChanged builds the controller.
		if (appeared) {
			setState(STATE_WELCOME_PREBUFFER, null);
		}
	}

	@Override
	protected final void onRefreshStateChanged (boolean appeared, Bundle data) {
		super.onRefreshStateChanged(appeared, data);
		
		if (appeared) {
			// The controller is built only while still in PREBUFFER, so later refreshes do not
			// replace a running game. The activity check avoids work after the fragment has
			// detached.
			if (getActivity() != null && state == STATE_WELCOME_PREBUFFER) {
				final ArrayList<GOAudioTrackItem> rawMedia = data.getParcelableArrayList("com.allevan.android.goevent.service.RESULT");
				
				getActivity();
				// The controller gets the delivered track list and a hash of the same URL argument
				// that picked the audio source.
				game = new QuizController (rawMedia, ArtworkLoadCallback.hashSourceId(getArguments().getString("com.allevan.android.goevent.quizaudio.engine.URL")));
				// The listener is set and the state moved to READY before the playback receiver is
				// registered, so controller callbacks find the fragment wired up.
				game.setListener (this);
				setState(STATE_WELCOME_READY, null);
				registerPlaybackReceiver (game.getReceiver(), true);
			}
		}
	}

	@Override
	protected final void onReloadStateChanged (boolean appeared, Bundle data) {
		super.onReloadStateChanged(appeared, data);

		if (appeared) {
			showContent();
		}
	}
	
	/**
	 * Shows the stateful view with the themed background and hides both game panels. It does
	 * nothing once detached and needs views to be non-null.
	 */
	final void showContent() {
		if (getActivity() != null) {
			views.questionContainer.setBackgroundColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("view_background"));

			views.stateView.setState(668);
			views.stateView.setVisibility(View.VISIBLE);
			views.loadingView.setVisibility(View.GONE);
			views.rootView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns null when the URL is not a supported playlist; otherwise the source supplies the
	 * service intent that loads the tracks.
	 */
	@Override
	protected final Intent createSyncIntent() {
		Intent intent = null;

		if (getPlayer() != null) {
			intent = player.createServiceIntent(getActivity());
		}
		
		return intent;
	}

	/**
	 * These overrides only forward to the superclass; final keeps subclasses from changing them.
	 */
	@Override
	public final void setInitialized() {
		super.setInitialized();
	}
	
	@Override
	public final void clearInitialized() {
		super.clearInitialized();
	}
	
	/**
	 * Shows remaining seconds and fills progress by elapsed seconds; with 12 seconds left, the
	 * text is "12" and the progress is 18.
	 */
	private void showCountdown(int count) {
		views.countDownView.setText(String.valueOf(count));
		views.countDownView.setProgress(QUESTION_TIME - count);
	}
	
	@Override
	public final void setQuestion(QuizTrackSource round) {
		// Ignored when the fragment has no view; otherwise the countdown restarts at 30 and the
		// round's covers are drawn in PLAY_TRACK.
		if (getView() != null) {
			secondsLeft = QUESTION_TIME;
			showCountdown(secondsLeft);
			setState(STATE_PLAY_TRACK, round);
		}
	}
	
	@Override
	public final void showQuestion(int currentSecond) {
		// Converts the controller's elapsed second into remaining time, clamped at zero: second 10
		// shows 20, and second 35 shows 0.
		secondsLeft = Math.max(0, QUESTION_TIME - currentSecond);
		showCountdown(secondsLeft);
	}
	
	@Override
	public final void showLoading() {
		// Despite its name, this ends the current question: the countdown drops to 0 and an
		// unanswered round is scored as a timeout. It needs game and its current round to be
		// non-null.
		secondsLeft = 0;
		showCountdown(secondsLeft);
		
		if (!game.getRound().isAnswered()) {
			// Passes -1 as the choice, the same value the timeout branch of setState checks in
			// getChoices()[1] to choose the timeout cover mark.
			game.guess(-1, 0);
			setState(STATE_PLAY_TIMEOUT, game.getRound());
			SoundPlayer.playSound(getActivity().getApplicationContext(), SoundEffect.QuizKO);			
		}

		// Called whether or not the round was already answered, so the controller is notified
		// either way.
		game.notifyChanged();
	}

	@Override
	public final void reset() {
		// Only refreshes the score label from the controller; the screen state and question label
		// are left as they are.
		views.questionText.setText(String.valueOf(game.getScore()));
	}
	
	@Override
	public final void showResults() {
		// Shows the stateful content view, not the END_GAME score panel.
		showContent();
	}

	/**
	 * -------------------------- state machine ------------------
	 **/

	private void updateBackground() {
		// BUFFER, TRACK, TIMEOUT, ANSWERED, RELOAD and ERROR get a white background; the welcome
		// states, UNKNOWN and END_GAME get the themed view background.
		if (state != STATE_UNKNOWN && state != STATE_WELCOME_PREBUFFER && state != STATE_WELCOME_READY && state != STATE_END_GAME) {
			views.questionContainer.setBackgroundColor(Color.WHITE);
		} else {
			views.questionContainer.setBackgroundColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("view_background"));
		}
	}
	
	static void showQuestion(MusicQuizFragment fragment, int newState) {
		// This static helper passes a null round, so setState branches that fill covers, labels
		// and marks skip that work. In STATE_PLAY_ERROR a null round keeps the covers visible and
		// zooms them out.
		fragment.setState(newState, null);
	}

	static void setState(MusicQuizFragment fragment, int newState, QuizTrackSource round) {
		fragment.setState(newState, round);
	}

	/**
	 * Starts the quiz over: first question, queue refilled, score cleared, welcome screen.
	 */
	static void reset(MusicQuizFragment fragment) {
		fragment.questionIndex = 0;
		// The controller is reset before setState, and the READY branch then writes "0" as the
		// score and 1/6 as the question label.
		fragment.game.reset();
		fragment.setState(STATE_WELCOME_READY, null);
	}

	private void setState(int newState, QuizTrackSource round) {
		// The state is stored before the null check so it is kept while no view exists and
		// replayed by onCreateView.
		state = newState;
		final QuizViewHolder v = views;
		if (v != null) {
			// The background is recomputed here only when the state view was showing; otherwise it
			// keeps whatever it had, apart from END_GAME, which sets its own.
			if (v.stateView.getVisibility() == View.VISIBLE) {
				v.stateView.setVisibility(View.GONE);
				updateBackground();
			}
			
			switch (state) {
			case STATE_UNKNOWN:
			// Welcome panel with a spinner in place of the start button while the track list
			// loads; covers and footer are hidden.
			case STATE_WELCOME_PREBUFFER:
				v.loadingView.setVisibility(View.VISIBLE);
				v.rootView.setVisibility(View.GONE);
				v.countDownView.setVisibility(View.GONE);
				v.skipButton.setVisibility(View.GONE);
				v.resultContainer.setVisibility(View.VISIBLE);
				v.resultContainer.findViewById(R.id.quiz_welcome_button).setVisibility(View.GONE);
				v.resultContainer.findViewById(R.id.quiz_welcome_progress).setVisibility(View.VISIBLE);
				v.progressBar.setVisibility(View.GONE);
				v.scoreText.setVisibility(View.VISIBLE);
				v.bestScoreText.setVisibility(View.VISIBLE);
				for (int i = 0; i < 4; ++i) {
					v.answerContainers[i].setVisibility(View.GONE);
				}
				v.answersContainer.setVisibility(View.GONE);
				break;
			case STATE_WELCOME_READY:
				v.loadingView.setVisibility(View.VISIBLE);
				v.rootView.setVisibility(View.GONE);
				v.countDownView.setVisibility(View.GONE);
				v.skipButton.setVisibility(View.GONE);
				v.resultContainer.setVisibility(View.VISIBLE);
				v.resultContainer.findViewById(R.id.quiz_welcome_button).setVisibility(View.VISIBLE);
				v.resultContainer.findViewById(R.id.quiz_welcome_progress).setVisibility(View.GONE);
				v.progressBar.setVisibility(View.GONE);
				v.scoreText.setVisibility(View.VISIBLE);
				// Clears the translations left on the two welcome texts from a previous BUFFER
				// transition, so they sit in place again after a restart.
				v.scoreText.clearAnimation();
				v.bestScoreText.setVisibility(View.VISIBLE);
				v.bestScoreText.clearAnimation();
				for (int i = 0; i < 4; ++i) {
					v.answerContainers[i].setVisibility(View.GONE);
				}
				v.questionText.setText("0");
				showQuestionNumber(questionIndex + 1);
				v.answersContainer.setVisibility(View.GONE);
				v.hintText.setVisibility(View.INVISIBLE);
				break;
			case STATE_PLAY_BUFFER:
				v.loadingView.setVisibility(View.VISIBLE);
				v.rootView.setVisibility(View.GONE);
				
				// The welcome texts are given their translation animations and then hidden, while
				// the progress bar shows during buffering.
				v.bestScoreText.startAnimation(animations.fadeIn);
				v.scoreText.startAnimation(animations.fadeOut);
				v.countDownView.setVisibility(View.GONE);
				v.skipButton.setVisibility(View.GONE);
				v.resultContainer.setVisibility(View.GONE);
				v.progressBar.setVisibility(View.VISIBLE);
				v.scoreText.setVisibility(View.GONE);
				v.bestScoreText.setVisibility(View.GONE);

				for (int i = 0; i < 4; ++i) {
					v.answerContainers[i].setVisibility(View.GONE);
				}
				v.answersContainer.setVisibility(View.GONE);
				break;
			case STATE_PLAY_TRACK:
				v.loadingView.setVisibility(View.VISIBLE);
				v.rootView.setVisibility(View.GONE);
				v.countDownView.setVisibility(View.VISIBLE);
				v.skipButton.setVisibility(View.GONE);
				v.resultContainer.setVisibility(View.GONE);
				v.progressBar.setVisibility(View.GONE);
				v.scoreText.setVisibility(View.GONE);
				v.bestScoreText.setVisibility(View.GONE);
				for (int i = 0; i < 4; ++i) {
					// Round data is read for slots 0-3, so a non-null round must hold at least
					// four tracks. Each cover's entry animation is cleared and restarted, and the
					// slot becomes clickable with its result mark hidden.
					if (round != null) {
						v.albumImages[i].a(round.getTrack(i).getArtistImage());
						v.answerLabels[i].setText(round.getTrack(i).getArtist());
					}
					v.answerContainers[i].clearAnimation();
					v.answerContainers[i].startAnimation(animations.zoomIn);
					v.answerContainers[i].setVisibility(View.VISIBLE);
					v.answerContainers[i].setClickable(true);
					v.answerImages[i].setVisibility(View.GONE);
				}
				v.answersContainer.setVisibility(View.VISIBLE);
				
				showQuestionNumber(questionIndex + 1);
				break;
			case STATE_PLAY_RELOAD:
				v.loadingView.setVisibility(View.VISIBLE);
				v.rootView.setVisibility(View.GONE);
				v.countDownView.setVisibility(View.GONE);
				v.skipButton.setVisibility(View.GONE);
				v.resultContainer.setVisibility(View.GONE);
				v.progressBar.setVisibility(View.VISIBLE);
				v.scoreText.setVisibility(View.GONE);
				v.bestScoreText.setVisibility(View.GONE);

				// Covers are hidden and their animations cleared while the footer stays visible
				// under the progress bar.
				for (int i = 0; i < 4; ++i) {
					v.answerContainers[i].clearAnimation();
					v.answerContainers[i].setVisibility(View.GONE);
					v.answerImages[i].setVisibility(View.GONE);
				}
				v.answersContainer.setVisibility(View.VISIBLE);

				break;
			case STATE_PLAY_TIMEOUT:
				v.loadingView.setVisibility(View.VISIBLE);
				v.rootView.setVisibility(View.GONE);
				v.countDownView.setVisibility(View.VISIBLE);
				v.skipButton.setVisibility(View.VISIBLE);
				v.resultContainer.setVisibility(View.GONE);
				v.progressBar.setVisibility(View.GONE);
				v.scoreText.setVisibility(View.GONE);
				v.bestScoreText.setVisibility(View.GONE);
				
				for (int i = 0; i < 4; ++i) {
					if (round != null) {
						v.albumImages[i].a(round.getTrack(i).getArtistImage());
						v.answerLabels[i].setText(round.getTrack(i).getArtist());
						

						// The hint shows the round's track count through a plural text; with 4
						// tracks it calls getPluralText(20018, 4, 4). The pulse is restarted on
						// each pass of the loop.
						int answerIdOffset = round.getTrackCount();
						v.hintText.setVisibility(View.VISIBLE);
						v.hintText.setText(TextManager.getInstance(getActivity().getApplicationContext()).getPluralText(20018, answerIdOffset, answerIdOffset));
						v.hintText.clearAnimation();
						v.hintText.startAnimation(animations.pulse);
					}

					// mark the right answer, with the timeout variant when no answer was given
					if (round != null && round.getChoices()[0] == i) {
						if (round.getChoices()[1] == -1) {
							v.answerImages[i].setImageDrawable(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("quizaudio_cover_good_timeout"));
							v.answerImages[i].setVisibility(View.VISIBLE);
						} else {
							v.answerImages[i].setImageDrawable(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("quizaudio_cover_good"));
							v.answerImages[i].setVisibility(View.VISIBLE);
						}
					}
					
					if (round != null && round.getChoices()[1] == i) {
						v.answerContainers[i].startAnimation(animations.slideIn);
						v.answerImages[i].setImageDrawable(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("quizaudio_cover_bad"));
						v.answerImages[i].setVisibility(View.VISIBLE);
					} else {
						v.answerContainers[i].startAnimation(animations.slideOut);
					}
					v.answerContainers[i].setVisibility(View.VISIBLE);
					// After a result is shown the covers ignore taps; only PLAY_TRACK makes them
					// clickable again.
					v.answerContainers[i].setClickable(false);
				}
				v.answersContainer.setVisibility(View.VISIBLE);
				break;
			case STATE_PLAY_ANSWERED:
				v.loadingView.setVisibility(View.VISIBLE);
				v.rootView.setVisibility(View.GONE);
				v.countDownView.setVisibility(View.VISIBLE);
				v.skipButton.setVisibility(View.VISIBLE);
				v.resultContainer.setVisibility(View.GONE);
				v.progressBar.setVisibility(View.GONE);
				v.scoreText.setVisibility(View.GONE);
				v.bestScoreText.setVisibility(View.GONE);
				
				for (int i = 0; i < 4; ++i) {
					if (round != null) {
						v.albumImages[i].a(round.getTrack(i).getArtistImage());
						v.answerLabels[i].setText(round.getTrack(i).getArtist());
						

						int answerIdOffset = round.getTrackCount();
						v.hintText.setVisibility(View.VISIBLE);
						v.hintText.setText(TextManager.getInstance(getActivity().getApplicationContext()).getPluralText(20018, answerIdOffset, answerIdOffset));
						v.hintText.clearAnimation();
						v.hintText.startAnimation(animations.pulse);
					}

					// Only the choices[0] slot is enlarged and marked good; the other three shrink
					// with no mark, and the skip button appears.
					if (round != null && round.getChoices()[0] == i) {
						v.answerContainers[i].startAnimation(animations.slideIn);
						v.answerImages[i].setImageDrawable(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("quizaudio_cover_good"));
						v.answerImages[i].setVisibility(View.VISIBLE);
					} else {
						v.answerContainers[i].startAnimation(animations.slideOut);
					}
					v.answerContainers[i].setVisibility(View.VISIBLE);
					v.answerContainers[i].setClickable(false);
				}
				v.answersContainer.setVisibility(View.VISIBLE);
				break;
			case STATE_PLAY_ERROR:
				v.loadingView.setVisibility(View.VISIBLE);
				v.rootView.setVisibility(View.GONE);
				v.countDownView.setVisibility(View.GONE);
				v.skipButton.setVisibility(View.GONE);
				v.resultContainer.setVisibility(View.GONE);
				v.progressBar.setVisibility(View.VISIBLE);
				v.scoreText.setVisibility(View.GONE);
				v.bestScoreText.setVisibility(View.GONE);
	
				for (int i = 0; i < 4; ++i) {
					// A null round, as passed by the static showQuestion helper, keeps the covers
					// on screen and plays zoomOut. A non-null round hides them at once.
					if (round == null) {
						v.answerContainers[i].clearAnimation();
						v.answerContainers[i].startAnimation(animations.zoomOut);
						v.answerContainers[i].setVisibility(View.VISIBLE);
					} else {
						v.answerContainers[i].clearAnimation();
						v.answerContainers[i].setVisibility(View.GONE);
					}
					v.answerImages[i].setVisibility(View.GONE);
				}
				v.answersContainer.setVisibility(View.VISIBLE);
				break;
			case STATE_END_GAME:
				// Records a "complete" event and closes the play timing before drawing the score
				// panel.
				Analytics.getInstance(getActivity()).trackEvent(
						String.format(Locale.US, "game_%s", "audioquiz"), 
						"complete", null);
				sendPlayEvent();
				views.questionContainer.setBackgroundColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("view_background"));
				
				v.loadingView.setVisibility(View.GONE);
				v.rootView.setVisibility(View.VISIBLE);
				for (int i = 0; i < 4; ++i) {
					v.answerContainers[i].clearAnimation();
					v.answerContainers[i].setVisibility(View.GONE);
					v.answerImages[i].setVisibility(View.GONE);
				}
				
				SharedPreferences preferences = getActivity().getApplicationContext().getSharedPreferences("goevent", Context.MODE_PRIVATE);
				
				// Integer.MIN_VALUE marks "no stored best". With a stored 300, a score of 450 is
				// saved and shown as best; a score of 200 leaves 300. commit writes synchronously
				// on this thread.
				int currentBest = preferences.getInt(PreferenceKeys.getAudioQuizBestScoreKey(), Integer.MIN_VALUE);
				int currentScore = game.getScore();
				if (currentBest == Integer.MIN_VALUE || currentScore > currentBest) {
					currentBest = game.getScore();
					preferences.edit().putInt(PreferenceKeys.getAudioQuizBestScoreKey(), currentBest).commit();
				}

				TextManager text = TextManager.getInstance(getActivity().getApplicationContext());
				
				((TextView)v.rootView.findViewById(R.id.game_your_score_text)).setText(text.getText(104201));
				((TextView)v.rootView.findViewById(R.id.game_your_score_text)).setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_text"));
				((TextView)v.rootView.findViewById(R.id.game_your_score_value)).setText(Integer.toString(currentScore));
				((TextView)v.rootView.findViewById(R.id.game_your_score_value)).setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_title"));
				((TextView)v.rootView.findViewById(R.id.game_your_best_score)).setText(String.format(Locale.US, text.getText(104202), currentBest, MAX_SCORE));
				((TextView)v.rootView.findViewById(R.id.game_your_best_score)).setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_text"));
				((TextView)v.rootView.findViewById(R.id.game_share_on)).setText(text.getText(104203));
				((TextView)v.rootView.findViewById(R.id.game_share_on)).setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_text"));

				Button button = (Button)v.rootView.findViewById(R.id.game_contest);
				button.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("game_contest_icon"), null, null, null);
				button.setText(text.getText(104204));
				button.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
				a_2.setBackground(button, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());
				// The listener gets the final score and the best score computed above, after any
				// update.
				button.setOnClickListener(new ResultClickListener(this, currentScore, currentBest));

				Button buttonTwitter = (Button)v.rootView.findViewById(R.id.share_twitter);
				buttonTwitter.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("game_twitter_icon"), null, null, null);
				buttonTwitter.setText(text.getText(133));
				buttonTwitter.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
				a_2.setBackground(buttonTwitter, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());
				// The tweet text is built now from the final score, text 103303 and text 1, so the
				// share button posts this game's result.
				TweetShare sharer = new TweetShare(getActivity().getApplicationContext(),
						String.format(Locale.US, 
								text.getText(104206),
								currentScore, text.getText(103303), text.getText(1)));
				buttonTwitter.setOnClickListener(new TwitterShareClickListener(this, sharer));

				Button buttonFacebook = (Button)v.rootView.findViewById(R.id.share_facebook);
				buttonFacebook.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("game_facebook_icon"), null, null, null);
				buttonFacebook.setText(text.getText(132));
				buttonFacebook.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
				a_2.setBackground(buttonFacebook, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());
				// The Facebook listener receives the TextManager and score and builds its own
				// message from them.
				buttonFacebook.setOnClickListener(new FacebookShareClickListener(this, text, currentScore));

				Button retryButton = (Button)v.rootView.findViewById(R.id.game_retry);
				retryButton.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("game_replay_icon"), null, null, null);
				retryButton.setText(text.getText(104205));
				retryButton.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
				a_2.setBackground(retryButton, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());
				// The retry button's listener is given this fragment.
				retryButton.setOnClickListener(new RestartClickListener(this));

				break;
			}
		}	
	}

	@Override
	public final String getMetricsViewName() {
		// Screen name reported for metrics, "/game/audioquiz".
		return String.format(Locale.US, "/game/%s", "audioquiz");
	}
}
