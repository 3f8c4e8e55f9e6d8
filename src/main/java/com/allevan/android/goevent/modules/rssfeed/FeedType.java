package com.allevan.android.goevent.modules.rssfeed;

import android.content.Context;

import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.util.ServerUrls;

import java.util.Locale;

/**
 * The feeds an RssFragment can show: a plain RSS 2.0 feed whose URL is configured, or the news
 * feed of the event's server. The feed key is the feed URL; its hash tags the stored rows.
 */
public enum FeedType {
    RSS_2("rss"),
    GO_MANAGER_NEWS("news");

    private final String metricName;

    FeedType(String metricName) {
        this.metricName = metricName;
    }

    public String getMetricName() {
        return metricName;
    }

    /**
     * Both keys come from current settings: the news URL from the selected language index, with an
     * empty second format argument, and RSS_2 from the configured rss_url. Changing either setting
     * gives a new key.
     */
    public String getFeedKey(Context context) {
        if (this == GO_MANAGER_NEWS) {
            return String.format(Locale.US, ServerUrls.newsRssUrlFormat, LanguageManager.getInstance(context).getSelectedIndex(), "");
        }
        return ConfigManager.getInstance(context).getString("rss_url");
    }
}
