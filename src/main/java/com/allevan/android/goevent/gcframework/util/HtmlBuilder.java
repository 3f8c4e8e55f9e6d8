package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.graphics.Color;

import com.allevan.android.goevent.goframework.managers.ColorManager;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HtmlBuilder {

    /**
     * Returns immediately; the built page arrives later through the callback, which HtmlLoadTask
     * invokes from onPostExecute and skips when null.
     */
    public static void loadHtml(final Context context, final String content, ResultCallback callback) {
        HtmlLoadTask task = new HtmlLoadTask(context, content, callback);
        // The single null argument is ignored by the task, which reads its inputs from fields.
        task.execute((Void) null);
    }

    /**
     * Each color key is turned into an rgba() string through ColorManager before formatting; the
     * content is inserted verbatim as markup, so it may carry its own tags and image references.
     */
    public static String buildHtml(Context context, String content, String colorBackKey, String colorTextKey, String colorTextLinkKey, String colorTextHighLinkKey, String colorTextButKey, String colorBackButKey, String colorTextButHighKey, String colorBackButHighKey, String colorTitleKey, String colorSubTitleKey) {

        // Placeholders are positional: %1$s page background, %2$s body and content text, %3$s
        // links, %4$s hovered or active links, %5$s button text, %6$s button background including
        // both gradient stops, %7$s and %8$s the same for hovered or active buttons, %9$s and
        // %10$s h1 and h2, %11$s the content. Elements tagged iphone, blackberry or
        // blackberry-iphone are hidden, leaving android-specific markup visible. Any literal
        // percent sign added to this template must be written as %% or String.format will reject
        // it.
        final String template = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                + "<head>"
                + "   <meta http-equiv=\"content-type\" content=\"application/xhtml+xml; charset=utf-8\" />"
                + "   <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no, width=device-width\" />"
                + "   <meta name=\"author\" content=\"Example Media\" />"
                + "   <style type=\"text/css\">"
                + "       * {"
                + "           padding:0;"
                + "           margin:0;"
                + "       }"
                + "       body {"
                + "           background-color:%1$s;"
                + "           padding:10px;"
                + "           font-size:14px;"
                + "           color:%2$s;"
                + "       }"
                + "       a, a:visited {"
                + "           color:%3$s;"
                + "           text-decoration:underline;"
                + "           -webkit-tap-highlight-color: rgba(0, 0, 0, 0);"
                + "       }"
                + "       a:hover, a:active {"
                + "           color:%4$s;"
                + "           text-decoration:underline;"
                + "       }"
                + "       img {"
                + "           margin:4px 0;"
                + "       }"
                + "       em {"
                + "           font-style:italic;"
                + "       }"
                + "       strong {"
                + "           font-weight:bold;"
                + "       }"
                + "       p, ul, h1, h2 {"
                + "           padding-top:5px;"
                + "           padding-bottom:5px;"
                + "       }"
                + "       p:first-child, ul:first-child, h1:first-child, h2:first-child {"
                + "           padding-top:0;"
                + "       }"
                + "       p:last-child, ul:last-child, h1:last-child, h2:last-child {"
                + "           padding-bottom:0;"
                + "       }"
                + "       h1 {"
                + "           font-size:18px;"
                + "           font-weight:bold;"
                + "           color:%9$s;"
                + "       }"
                + "       h2 {"
                + "           font-size:16px;"
                + "           font-weight:bold;"
                + "           color:%10$s;"
                + "       }"
                + "       ul, ol {"
                + "           margin-left:30px;"
                + "       }"
                + "       ul {"
                + "           list-style-type:disc;"
                + "       }"
                + "       ul > li, ol > li {"
                + "           padding-top:2px;"
                + "       }"
                + "       ul > li:first-child, ol > li:first-child {"
                + "           padding-top:0;"
                + "       }"
                + "       div#content{"
                + "           margin: 12px;"
                + "           padding: 12px;"
                + "       }"
                + "       .android {"
                + "       }"
                + "       .iphone, .blackberry {"
                + "           display:none;"
                + "       }"
                + "       .android-blackberry {"
                + "       }"
                + "       .android-iphone {"
                + "       }"
                + "       .blackberry-iphone {"
                + "           display:none;"
                + "       }"
                + "       div#content{"
                + "           padding:5px;"
                + "           color:%2$s;"
                + "       }"
                + "       p.small {"
                + "           font-size:12px;"
                + "       }"
                + "       p.extrasmall {"
                + "           font-size:10px;"
                + "       }"
                + "       /* Button - General style */"
                + "       a.button, a.button:visited {"
                + "           border-radius: 4px;"
                + "           "
                + "           color:%5$s;"
                + "           "
                + "           background: %6$s;"
                + "           background: -webkit-gradient(linear, left top, left bottom, from(%6$s), to(%6$s));"
                + "           "
                + "           padding: 10px 15px;"
                + "           line-height:52px;"
                + "           "
                + "           cursor: pointer;"
                + "           "
                + "           text-decoration: none;"
                + "           vertical-align: middle;"
                + "       }"
                + "       a.button:hover, a.button:active {"
                + "           color:%7$s;"
                + "           text-decoration: none;"
                + "           background: %8$s;"
                + "       }"
                + "       /* Button - Default colors */"
                + "       a.button.light, a.button.grey {"
                + "           border-bottom: 1px solid rgba(0,0,0,.2);"
                + "       }"
                + "       a.button.grey, a.button.grey:visited {"
                + "           background: #eee;"
                + "           background: -webkit-gradient(linear, left top, left bottom, from(#eee), to(#eee));"
                + "           color: #000;"
                + "       }"
                + "       .button.grey:hover, .button.grey:active {"
                + "           background: #ccc;"
                + "       }"
                + "       /* Button - Specific images from font */"
                + "       @font-face {"
                + "           font-family: 'Pictos';"
                + "           src: url('file:///android_asset/pictos.otf') format('opentype');"
                + "           font-weight: normal;"
                + "           font-style: normal;"
                + "       }"
                + "       a.button:before {"
                + "           font-family: 'Pictos';"
                + "           font-size: 24px;"
                + "           letter-spacing: 0.3em;"
                + "       }"
                + "       a.button.persons:before { content: 'g'; }"
                + "       a.button.info:before { content: 'i'; }"
                + "       a.button.link:before { content: 'j'; }"
                + "       a.button.hearh:before { content: 'h'; }"
                + "       a.button.music:before { content: 'm'; }"
                + "       a.button.bubbles:before { content: 'q'; }"
                + "       a.button.clock:before { content: 't'; }"
                + "       a.button.camera:before { content: 'v'; }"
                + "       a.button.bubble:before { content: 'w'; }"
                + "       a.button.tags:before { content: 'z'; }"
                + "       a.button.twitter:before { content: 'B'; }"
                + "       a.button.cloud:before { content: 'C'; }"
                + "       a.button.web:before { content: 'G'; }"
                + "       a.button.home:before { content: 'H'; }"
                + "       a.button.mail:before { content: 'M'; }"
                + "       a.button.news:before { content: 'N'; }"
                + "       a.button.suitcase:before { content: 'O'; }"
                + "       a.button.star:before { content: 'S'; }"
                + "       a.button.plane:before { content: 'T'; }"
                + "       a.button.person:before { content: 'U'; }"
                + "       a.button.video:before { content: 'V'; }"
                + "       a.button.wifi:before { content: \"'\"; }"
                + "       a.button.localize:before { content: '@'; }"
                + "       a.button.caddy:before { content: '$'; }"
                + "       a.button.flag:before { content: '^'; }"
                + "       a.button.sound:before { content: '>'; }"
                + "       a.button.help:before { content: '?'; }"
                + "       a.button.tel:before { font-family: ''; content: '\u2706'; font-size: 28px; vertical-align:middle; }"
                + "   </style>"
                + "</head><body>"
                + "   <div id=\"content\">"
                + "   %11$s"
                + "   </div>"
                + "</body></html>";
        // Argument order must match the placeholder numbers above: the ten colors in parameter
        // order, then the content last as %11$s.
        String result = String.format(template, toRgbaString(context, colorBackKey), toRgbaString(context, colorTextKey), toRgbaString(context, colorTextLinkKey), toRgbaString(context, colorTextHighLinkKey), toRgbaString(context, colorTextButKey), toRgbaString(context, colorBackButKey), toRgbaString(context, colorTextButHighKey), toRgbaString(context, colorBackButHighKey), toRgbaString(context, colorTitleKey), toRgbaString(context, colorSubTitleKey), content);

        // Matcher.appendReplacement takes a StringBuffer, which collects the rewritten page piece
        // by piece.
        StringBuffer processingBuffer = new StringBuffer();
        String processing = result;

        // Downloaded images are looked up under this folder before falling back to the bundled
        // assets.
        String detailsResourceFolder = android.support.v4.content.a_2.getResourcesPath(context);

        // image:// links point to a downloaded resource if present, otherwise to a bundled asset
        final Pattern pattern = Pattern.compile("image:\\/\\/([^\"]+)");
        final Matcher matcher = pattern.matcher(processing);
        // Each find moves to the next reference; a page without any comes out unchanged after
        // appendTail.
        while(matcher.find()) {
            String replace;
            String match = matcher.group(1);
            // The captured name is appended to the folder as a relative path, so a name with
            // subfolders resolves inside it.
            File file = new File(detailsResourceFolder + File.separator + match);
            if(file.exists()) {
                replace = "file://" + file.getAbsolutePath();
            } else {
                replace = "file:///android_asset/" + match;
            }
            matcher.appendReplacement(processingBuffer, replace);
        }
        // Appends the text after the last match; without it the end of the page, including the
        // closing tags, would be lost.
        matcher.appendTail(processingBuffer);
        result = processingBuffer.toString();

        return result;
    }

    /**
     * Reused by every toRgbaString call and cleared at the start of each, so returned strings are
     * fresh copies while the buffer itself is shared state.
     */
    private static StringBuilder colorBuilder = new StringBuilder();
    /**
     * Splits the ARGB int from ColorManager into 0-255 red, green and blue and an alpha fraction
     * from 0.0 to 1.0, the form CSS rgba() expects.
     */
    public static String toRgbaString(Context context, String colorKey) {
        ColorManager mgr = ColorManager.getInstance(context);
        int color = mgr.getColor(colorKey);
        colorBuilder.setLength(0);
        colorBuilder.append("rgba(");
        colorBuilder.append(Color.red(color));
        colorBuilder.append(", ");
        colorBuilder.append(Color.green(color));
        colorBuilder.append(", ");
        colorBuilder.append(Color.blue(color));
        colorBuilder.append(", ");
        // Float division gives the CSS alpha: 0x80FF0000 becomes rgba(255, 0, 0, 0.5019608), and a
        // fully opaque color ends in 1.0.
        colorBuilder.append(Color.alpha(color)/255f);
        colorBuilder.append(")");
        return colorBuilder.toString();
    }
}
