package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.TwitterAppPackages;
import com.allevan.android.linkopingstadsfest.R;

/**
 * Stateless. Every value shown is computed on each onCreateView call, so a recreated view reflects
 * the current language and install state.
 */
public class SpotifyFragment extends BaseGoeventFragment {

    /**
     * Suppresses only the lint warning for the setJavaScriptEnabled call below; the template
     * itself has no script element.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returned as null when there is no container, leaving the fragment without a view.
        WebView v = null;

        // All inflation and page setup happens only when a parent exists.
        if (container != null) {
            // attachToRoot is false because the fragment machinery attaches the returned view; the
            // container only supplies layout parameters. The layout's root must be a WebView for
            // this cast to succeed.
            v = (WebView) inflater.inflate(R.layout.streamingservices_webview, container, false);

            WebSettings webSettings = v.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Scrollbars are drawn over the content at the view's edge instead of reserving space
            // beside it.
            v.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

            // The same TextManager instance supplies both strings placed into the page, the title
            // and the button label.
            final TextManager tm = TextManager.getInstance(getActivity().getApplicationContext());

            TypedArray languages = getResources().obtainTypedArray(R.array.language_code);
            // The selected index must be a valid position in the language_code array resource, or
            // reading from it fails.
            final int languageIndex = LanguageManager.getInstance(getActivity().getApplicationContext()).getSelectedIndex();
            // The code read here fills both xml:lang and lang in the template as %1$s.
            String lang = languages.getString(languageIndex);
            // Returns the TypedArray once its one value is read; it must not be accessed after
            // this.
            languages.recycle();

            // The button opens the audio URL when the app is installed, otherwise its store page
            boolean installed = TwitterAppPackages.isPackageInstalled(getActivity(), "com.spotify.music");
            // Positional String.format template: %1$s is the language code, %2$s the h1 title,
            // %3$s the button href and %4$s the button label. Literal percent signs in the CSS, as
            // in the transform-origin values, are doubled so formatting prints one; any new
            // percent must be doubled too, or String.format throws. The 790px media query drops
            // the fixed 790px and 775px widths and the floats on narrower screens and hides the
            // nav edges, so the page collapses to a single column on phones.
            String body =
                    "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                    "   \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                    "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"%1$s\" lang=\"%1$s\">" +
                    "<head>" +
                    "    <title>Spotify</title>" +
                    "	<style type=\"text/css\">" +
                    "* {" +
                    "	margin: 0;" +
                    "	padding: 0;" +
                    "}" +
                    "body {" +
                    "	background-color: #373737;" +
                    "}" +
                    "#error {" +
                    "	height: 700px;" +
                    "	position: relative;" +
                    "}" +
                    "#error h1 {" +
                    "	color: #1d1d1d;" +
                    "	font-family: \"Helvetica Neue\", Arial, Helvetica, sans-serif;" +
                    "	font-size: 36px;" +
                    "	font-weight: bold;" +
                    "	left: 320px;" +
                    "	position: absolute;" +
                    "	text-shadow: 0 1px 0 #414141;" +
                    "	top: 150px;" +
                    "}" +
                    "#error-monster-1 {" +
                    "	left: 0;" +
                    "	position: absolute;" +
                    "	top: 45px;" +
                    "}" +
                    "@-webkit-keyframes swinging {" +
                    "	from {" +
                    "		-webkit-transform: rotate(-7deg);" +
                    "	}" +
                    "	to {" +
                    "		-webkit-transform: rotate(7deg);" +
                    "	}" +
                    "}" +
                    "@-moz-keyframes swinging {" +
                    "	from {" +
                    "		-moz-transform: rotate(-7deg);" +
                    "	}" +
                    "	to {" +
                    "		-moz-transform: rotate(7deg);" +
                    "	}" +
                    "}" +
                    "@-o-keyframes swinging {" +
                    "	from {" +
                    "		-o-transform: rotate(-7deg);" +
                    "	}" +
                    "	to {" +
                    "		-o-transform: rotate(7deg);" +
                    "	}" +
                    "}" +
                    "@keyframes swinging {" +
                    "	from {" +
                    "		transform: rotate(-7deg);" +
                    "	}" +
                    "	to {" +
                    "		transform: rotate(7deg);" +
                    "	}" +
                    "}" +
                    "#error-monster-2 {" +
                    "	-webkit-animation: swinging 1s ease-in-out infinite alternate;" +
                    "	-moz-animation: swinging 1s ease-in-out infinite alternate;" +
                    "	-o-animation: swinging 1s ease-in-out infinite alternate;" +
                    "	animation: swinging 1s ease-in-out infinite alternate;" +
                    "	left: 20px;" +
                    "	position: absolute;" +
                    "	top: 260px;" +
                    "	-webkit-transform-origin: 90%% 10px;" +
                    "	-moz-transform-origin: 75%% -40px;" +
                    "	-o-transform-origin: 75%% -40px;" +
                    "	transform-origin: 75%% -40px;" +
                    "}" +
                    "#error-monster-3 {" +
                    "	position: absolute;" +
                    "	top: 400px;" +
                    "	right: 30px;" +
                    "}" +
                    "#nav {" +
                    "	height: 47px;" +
                    "	margin: 0 0 30px 0;" +
                    "}" +
                    "#nav-left, #nav-content, #nav-right {" +
                    "	float: left;" +
                    "	height: 47px;" +
                    "}" +
                    "#nav-left {" +
                    "	background: url('file:///android_asset/Spotify/top-bg.png');" +
                    "	background-position: 0 0;" +
                    "	width: 5px;" +
                    "}" +
                    "#nav-content {" +
                    "	background: url('file:///android_asset/Spotify/top-middle.png');" +
                    "	background-repeat: repeat-x;" +
                    "	width: 775px;" +
                    "}" +
                    "#nav-right {" +
                    "	background: url('file:///android_asset/Spotify/top-bg.png');" +
                    "	background-position: -10px 0;" +
                    "	width: 5px;" +
                    "}" +
                    "#container {" +
                    "	margin: 0 auto;" +
                    "	width: 790px;" +
                    "}" +
                    "#content {" +
                    "	padding-left: 2px;" +
                    "	text-align: center;" +
                    "}" +
                    "div.column.coverart {" +
                    "	max-width: 180px;" +
                    "	margin: 0 20px 0 0px;" +
                    "	position: relative;" +
                    "}" +
                    "div.column.metadata {" +
                    "	max-width: 585px;" +
                    "}" +
                    "div.column.metadata #artist, div.column.metadata #album {" +
                    "	display: inline;" +
                    "	white-space: nowrap;" +
                    "	float: left;" +
                    "}" +
                    "div.column.coverart img.limit-width {" +
                    "	width: 180px;" +
                    "}" +
                    "div.breaker {" +
                    "	clear: both;" +
                    "	margin: 0;" +
                    "	padding: 0;" +
                    "	font-size: 1px;" +
                    "}" +
                    "div.icon-artist, div.icon-album {" +
                    "	float: left;" +
                    "	display: inline;" +
                    "	height: 17px;" +
                    "	width: 19px;" +
                    "	margin-right: 5px;" +
                    "}" +
                    "div.icon-artist {" +
                    "	background-position: -30px -50px;" +
                    "}" +
                    "div.icon-album {" +
                    "	background-position: -4px -50px;" +
                    "}" +
                    "#spotify-logo {" +
                    "	float: left;" +
                    "	display: block;" +
                    "	height: 47px;" +
                    "	width: 130px;" +
                    "	overflow: hidden;" +
                    "}" +
                    "#client-check {" +
                    "	margin: 10px 0 15px;" +
                    "}" +
                    ".column.metadata.disabled h1#title a {" +
                    "	color: #555;" +
                    "	text-shadow: 0px 1px 1px #282828;" +
                    "}" +
                    "/**" +
                    " * Text styles" +
                    " */" +
                    "h1, h2, h3 {" +
                    "	font-family: helvetica,arial,sans-serif;" +
                    "}" +
                    "p, a {" +
                    "	font-family: \"lucida grande\",tahoma,arial,sans-serif;" +
                    "	outline: none;" +
                    "}" +
                    "h1 {" +
                    "	font-size: 1.4em;" +
                    "	font-weight: 400;" +
                    "}" +
                    "a {" +
                    "	color: #b3b3b3;" +
                    "	text-decoration: none;" +
                    "	cursor: pointer;" +
                    "}" +
                    "a.on-grey-static-button:hover, a.on-lightgrey-static-button:hover {" +
                    "	color: #fff;" +
                    "}" +
                    "h1#title {" +
                    "	text-shadow: 0 1px 1px #000;" +
                    "	margin: 0 0 5px 0;" +
                    "	color: #fafafa;" +
                    "	text-align: center;" +
                    "}" +
                    "h1#title.no-meta-info {" +
                    "	margin: 10px 0 5px 0;" +
                    "}" +
                    "p {" +
                    "	color: #8F8F8F;" +
                    "}" +
                    "p.meta-info {" +
                    "	margin: 0 5px 0 0;" +
                    "	text-shadow: 0 1px 0 #000000;" +
                    "	float: left;" +
                    "}" +
                    "p.small-talk {" +
                    "	width: 430px;" +
                    "	margin: 10px 0;" +
                    "	text-align: left;" +
                    "	color: #575757;" +
                    "	font-size: 11px;" +
                    "}" +
                    "span#more-artists {" +
                    "	display: none;" +
                    "}" +
                    "div#client-check p {" +
                    "	margin: 10px 0px;" +
                    "	font-size: 15px;" +
                    "	color: #ddd;" +
                    "}" +
                    "#client-check a{margin:0 10px 0 0;}" +
                    ".disabled h1#title a, .disabled p.meta-info, .disabled a {" +
                    "	color: #555;" +
                    "	text-shadow: 0px 1px 1px #282828;" +
                    "}" +
                    ".disabled a.play-button {" +
                    "	background-position: -295px -55px;" +
                    "}" +
                    "/**" +
                    " * Button styles" +
                    " */" +
                    "a.play-button {" +
                    "	background-position: -295px 0;" +
                    "	display:block;" +
                    "	height: 50px;" +
                    "	width: 50px;" +
                    "}" +
                    "a.play-button:active {" +
                    "	background-position: -295px -55px;" +
                    "}" +
                    "a.on-grey-static-button {" +
                    "	float: right;" +
                    "	margin: 7px 20px 0;" +
                    "	padding: 5px 0 0;" +
                    "	height: 27px;" +
                    "	width: 136px;" +
                    "	color: #e8e8e8;" +
                    "	text-shadow: 0px 1px 0px #566d03;" +
                    "	text-align: center;" +
                    "	font-size: 14px;" +
                    "	background-position: -132px -8px;" +
                    "}" +
                    "a.on-lightgrey-static-button {" +
                    "	display: block;" +
                    "	margin: 10px auto 0px;" +
                    "	padding: 5px 0 0;" +
                    "	height: 27px;" +
                    "	width: 136px;" +
                    "	line-height: 20px;" +
                    "	color: #e8e8e8;" +
                    "	text-shadow: 0px 1px 0px #566d03;" +
                    "	text-align: center;" +
                    "	font-size: 14px;" +
                    "	background-position: -102px -48px;" +
                    "}" +
                    "/**" +
                    " * Sprite styles and specific images" +
                    " */" +
                    "a.play-button, div.icon-artist, div.icon-album," +
                    "#spotify-logo, a.on-grey-static-button, a.on-lightgrey-static-button {" +
                    "	background-image: url('file:///android_asset/Spotify/sprite-main.png') ;" +
                    "}" +
                    "img#image-overlay {" +
                    "	position: absolute;" +
                    "	bottom: -8px;" +
                    "	right: -8px;" +
                    "}" +
                    "@media screen and (max-width: 790px) {" +
                    "	#container," +
                    "	#nav-content," +
                    "	div.column," +
                    "	div.column.metadata #metadata" +
                    "	{" +
                    "		width: auto;" +
                    "		float: none;" +
                    "		overflow: hidden;" +
                    "	}" +
                    "	#content {" +
                    "		padding: 0 20px;" +
                    "	}" +
                    "	#nav-left," +
                    "	#nav-right" +
                    "	{" +
                    "		display: none;" +
                    "	}" +
                    "	h1#title.no-meta-info {" +
                    "		margin: 0 10px 5px;" +
                    "	}" +
                    "	div.column.coverart {" +
                    "		margin: 0 auto 20px;" +
                    "	}" +
                    "}" +
                    "	</style>" +
                    "</head>" +
                    "<body>" +
                    "    <div id=\"container\">" +
                    "        <div id=\"nav\">" +
                    "            <div id=\"nav-left\"></div>" +
                    "            <div id=\"nav-content\">" +
                    "                <a href=\"http://www.spotify.com/\" id=\"spotify-logo\">&nbsp;</a>" +
                    "                <div class=\"x1\"></div><div class=\"x2\"></div>" +
                    "            </div>" +
                    "            <div id=\"nav-right\"></div>" +
                    "        </div>" +
                    "        <div id=\"content\">" +
                    "    \t \t<div class=\"column coverart\">" +
                    "        \t\t<img id=\"cover-art\" src=\"file:///android_asset/Spotify/logo.jpeg\" />" +
                    "        \t\t<img id=\"image-overlay\" src=\"file:///android_asset/Spotify/icon-48.png\" />" +
                    "    \t\t</div>" +
                    "    \t\t<div class=\"column metadata\">" +
                    "           \t<h1 id=\"title\" class=\"no-meta-info\">%2$s</h1>" +
                    "    \t\t\t<a class=\"on-lightgrey-static-button\" href=\"%3$s\">%4$s</a>" +
                    "   \t\t</div>" +
                    "   \t</div>" +
                    "   </div>" +
                    "</body>" +
                    "</html>";
            String content = String.format(
                    body,
                    lang,
                    tm.getText(106300),
                    (installed
                            ? (getArguments() != null && getArguments().containsKey("com.allevan.android.goevent.args.AUDIO_URL")
                               ? getArguments().getString("com.allevan.android.goevent.args.AUDIO_URL")
                               : "")
                            : "market://details?id=com.spotify.music"),
                    tm.getText(106302));

            // Forces the view visible whatever visibility the layout gives it.
            v.setVisibility(View.VISIBLE);
            v.requestFocus();
            // Set before the load, so every tap is intercepted, including the logo link as well as
            // the button. Each tap sends the same /media/player/playlist/spotify screen hit and a
            // VIEW intent for the tapped URL.
            v.setWebViewClient(new SpotifyWebViewClient(this));
            v.loadDataWithBaseURL(null, content, "application/xhtml+xml", "utf-8", null);
        }

        // Null when there was no container; otherwise the prepared WebView.
        return v;
    }

    /**
     * Marked final, so subclasses keep this name. Button taps are reported under a different path
     * by SpotifyWebViewClient.
     */
    @Override
    public final String getMetricsViewName() {
        return "/media/spotify";
    }
}
