package com.allevan.android.goevent.modules.base.audio.streamingservice.rdio;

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
 * Has no fields. Each onCreateView call reads the language, the texts and the install state again,
 * so a recreated view reflects any changes to them.
 */
public class RdioFragment extends BaseGoeventFragment {

    /**
     * JavaScript is enabled below, so the lint warning for that is suppressed for this method
     * only. The generated page itself contains no script.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when there is no container, and that null is returned. The fragment then has
        // no view and none of the setup below runs.
        WebView v = null;

        if (container != null) {
            // attachToRoot is false because the returned view is attached by the fragment
            // machinery; the container only supplies layout parameters. The layout's root must be
            // a WebView, or this cast throws ClassCastException.
            v = (WebView) inflater.inflate(R.layout.streamingservices_webview, container, false);

            WebSettings webSettings = v.getSettings();
            webSettings.setJavaScriptEnabled(true);
            v.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

            // tm supplies every visible string on the page: the name line, the header text and the
            // value substituted into that header.
            final TextManager tm = TextManager.getInstance(getActivity().getApplicationContext());

            TypedArray languages = getResources().obtainTypedArray(R.array.language_code);
            // The selected language index picks an entry from the language_code array resource, so
            // it must lie within that array. The resulting code fills both xml:lang and lang as
            // %1$s.
            final int languageIndex = LanguageManager.getInstance(getActivity().getApplicationContext()).getSelectedIndex();
            String lang = languages.getString(languageIndex);
            // Recycled right after the single read; languages must not be used after this.
            languages.recycle();

            // The button opens the audio URL when the app is installed, otherwise its store page
            boolean installed = TwitterAppPackages.isPackageInstalled(getActivity(), "com.rdio.android.ui");
            // header is itself a format string. It is formatted with tm.getText(135) before
            // becoming %4$s, the button label. A header with no specifier simply ignores that
            // argument, but a stray % in it makes String.format throw.
            String header = installed ? tm.getText(101114) : tm.getText(101113);
            // Template for String.format with positional arguments: %1$s is the language code,
            // %2$s the name line, %3$s the button href and %4$s the button label. Any literal
            // percent in the CSS must be written %%, as in the 100%% gradient stops, or formatting
            // throws. Values are inserted without escaping into a page parsed as XHTML, so each
            // must be well-formed there.
            String body =
                    "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                            "   \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                    "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"%1$s\" lang=\"%1$s\">" +
                    "  <head>" +
                    "    <title>Rdio</title>" +
                    "    <style type=\"text/css\">" +
                    "* {" +
                    "  margin: 0;" +
                    "  padding: 0;" +
                    "}" +
                    "body {" +
                    "  font-family: \"Open Sans\",Arial,Helvetica,sans-serif;" +
                    "  -webkit-font-smoothing: antialiased;" +
                    "}" +
                    "a {" +
                    "  text-decoration: none;" +
                    "}" +
                    ".App_Header_Rdio {" +
                    "  background: #008fd5;" +
                    "  color: white;" +
                    "  background-position: bottom;" +
                    "  background-repeat: repeat-x;" +
                    "}" +
                    ".App_Rdio .App_Header {" +
                    "  -webkit-user-select: none;" +
                    "  -khtml-user-select: none;" +
                    "  -moz-user-select: none;" +
                    "  -o-user-select: none;" +
                    "  user-select: none;" +
                    "  position: fixed;" +
                    "  top: 0px;" +
                    "  right: 0px;" +
                    "  left: 0;" +
                    "  height: 67px;" +
                    "  z-index: 100;" +
                    "}" +
                    ".App_Header .logo {" +
                    "  float: left;" +
                    "  margin: 0 30px 0 25px;" +
                    "  background-repeat: no-repeat;" +
                    "  background-position: 0px 19px;" +
                    "  height: 66px;" +
                    "  width: 71px;" +
                    "}" +
                    ".App_Header_Rdio .logo {" +
                    "  background-image: url('file:///android_asset/Rdio/logo-rdio-top.png');" +
                    "  background-size: 71px 28px;" +
                    "}" +
                    ".App_Rdio .app_main>.Scrollable {" +
                    "  margin-top: 90px;" +
                    "  margin-left: 30px;" +
                    "  margin-right: 30px;" +
                    "  margin-bottom: 20px;" +
                    "  text-align: center;" +
                    "}" +
                    ".catalog_header .catalog_name {" +
                        "  font-size: 24px;" +
                        "  line-height: 24px;" +
                        "  margin-bottom: 4px;" +
                        "  padding: 0 0 4px;" +
                        "  color: #4b5c66;" +
                    "}" +
                    ".PlaylistPage .catalog_info .playlist_authors {" +
                    "  margin-bottom: 8px;" +
                    "  font-size: 20px;" +
                    "  line-height: 20px;" +
                    "  font-weight: normal;" +
                    "  color: #89949b;" +
                    "}" +
                    ".PlaylistPage .catalog_info .playlist_authors a {" +
                    "  color: #89949b;" +
                    "}" +
                    ".button.blue {" +
                    "  text-decoration: none;" +
                    "  display: block;" +
                    "  font-weight: bold;" +
                    "  font-size: 16px;" +
                    "  height: 42px;" +
                    "  line-height: 42px;" +
                    "  background: #008fd5;" +
                    "  color: #fff;" +
                    "  border-radius: 5px;" +
                    "  -moz-border-radius: 5px;" +
                    "  -webkit-border-radius: 5px;" +
                    "  border: 1px solid #3061a6;" +
                    "  text-shadow: 0 -1px 0 rgba(0,0,0,0.2);" +
                    "  background: -linear-gradient(top,#008fd5,#4082de);" +
                    "  background: -moz-linear-gradient(top,#008fd5 0,#4082de 100%%);" +
                    "  background: -webkit-gradient(linear,left top,left bottom,color-stop(0.0,#008fd5),color-stop(1.0,#4082de));" +
                    "  box-shadow: 0 1px 3px rgba(0,0,0,0.35);" +
                    "  -webkit-box-shadow: 0 1px 3px rgba(0,0,0,0.35);" +
                    "  -webkit-font-smoothing: antialiased;" +
                    "  width: 250px;" +
                    "  margin: 0 auto;" +
                    "}" +
                    ".button.blue:hover {" +
                    "  background-color:#4082de;" +
                    "  background:linear-gradient(top,#4082de,#427dcf);" +
                    "  background: -moz-linear-gradient(top,#4082de 0,#427dcf 100%%);" +
                    "  background: -webkit-gradient(linear,left top,left bottom,color-stop(0.0,#4082de),color-stop(1.0,#427dcf));" +
                    "}" +
                    ".button.blue:active {" +
                    "  background-color:#4082de;" +
                    "  background:linear-gradient(top,#4082de,#427dcf);" +
                    "  background: -moz-linear-gradient(top,#4082de 0,#427dcf 100%%);" +
                    "  background: -webkit-gradient(linear,left top,left bottom,color-stop(0.0,#4082de),color-stop(1.0,#427dcf));" +
                    "}" +
                    ".button.blue #try_rdio_button {" +
                    "  font-size: 14px;" +
                    "  margin-right: 4px;" +
                    "  margin-left: 4px;" +
                    "  padding: 5px;" +
                    "  display: inline;" +
                    "  padding: 5px 6px;" +
                    "}   " +
                    "</style>" +
                            "  </head>" +
                            "  <body style=\"margin: 0\" class=\"anonymous webkit media_queries\">" +
                            "     <div class=\"App App App_Racoon App_Rdio\">" +
                            "      <div class=\"app_main\">" +
                            "        <div id=\"header\" class=\"App_Header clearfix App_Header_Rdio\">" +
                            "          <div class=\"centered_content\">" +
                            "            <div class=\"logo rdio\"></div>" +
                            "          </div>" +
                            "        </div>" +
                            "        <div class=\"Scrollable desktop ui-droppable\">" +
                            "            <div class=\"scroller horizontal vertical\">" +
                            "            <div class=\"scroll_container\">" +
                            "              <div class=\"anonymous_content main_content\">" +
                            "                <div class=\"PlaylistPage clearfix centered_content\">" +
                            "                  <div class=\"catalog_header\">" +
                            "                              <div class=\"catalog_info\">" +
                            "                      <div class=\"catalog_name playlist_name\">" +
                            "                        <img src=\"file:///android_asset/Rdio/logo.jpeg\" /><br />" +
                            "                        <span class=\"name\">%2$s</span>" +
                            "                      </div>" +
                            "                      <div class=\"playlist_authors second_line\"></div>" +
                            "                      <div id=\"features\">" +
                            "                        <div class=\"content buttons\">" +
                            "                          <a id=\"try_rdio_button\" class=\"button blue\" href=\"%3$s\">%4$s</a>" +
                            "                         </div>" +
                            "                      </div>" +
                            "                    </div>" +
                            "                  </div>" +
                            "                </div>" +
                            "              </div>" +
                            "            </div>" +
                            "          </div>" +
                            "        </div>" +
                            "      </div>" +
                            "    </div>" +
                            "  </body>" +
                            "</html>";
            String content = String.format(
                    body,
                    lang,
                    tm.getText(101115),
                    (installed
                            ? (getArguments() != null && getArguments().containsKey("com.allevan.android.goevent.args.AUDIO_URL")
                               ? getArguments().getString("com.allevan.android.goevent.args.AUDIO_URL")
                               : "")
                            : "market://details?id=com.rdio.android.ui"),
                    String.format(header, tm.getText(135)));

            // Forces the view visible regardless of the visibility set in the layout.
            v.setVisibility(View.VISIBLE);
            v.requestFocus();
            // Set before loading so that even the first tap is intercepted. The client fires a
            // VIEW intent and returns true, so the WebView never navigates away from this page.
            v.setWebViewClient(new RdioWebViewClient(this));
            v.loadDataWithBaseURL(null, content, "application/xhtml+xml", "utf-8", null);
        }

        // Null when there was no container; otherwise the configured WebView.
        return v;
    }

    /**
     * Marked final, so subclasses keep this metrics name. Taps on the button are tracked
     * separately by RdioWebViewClient under /media/player/playlist/rdio.
     */
    @Override
    public final String getMetricsViewName() {
        return "/media/rdio";
    }

}
