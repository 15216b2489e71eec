package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import unnamed.AdItem;
import unnamed.DataCallback;
import unnamed.ImageRequestManager;
import unnamed.MediaAdItem;

import com.talmenix.zedge.wallpaper.maker.themes.R;

/**
 * A topic page: the topic from the "wallpaper_theme" extra (its title, picture, intro and colours)
 * above a grid of its wallpapers, fetched page by page with get_topic_data. Opened from the topics
 * tab, the new-topic notification and the lock screen (through SplashActivity).
 */
public class EventActivity extends DailyWallpaperRecommend {

    private AdItem theme;

    @Override
    protected boolean setupHeader(TextView titleView) {
        theme = (AdItem) getIntent().getSerializableExtra("wallpaper_theme");
        if (theme == null) {
            return false;
        }
        titleView.setText(theme.title);
        View header = findViewById(R.id.ll_paged_header);
        header.setVisibility(View.VISIBLE);
        TextView intro = (TextView) findViewById(R.id.tv_paged_intro);
        intro.setText(theme.intro);
        intro.setVisibility(TextUtils.isEmpty(theme.intro) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(theme.bgUrl)) {
            ImageRequestManager.with(this).load(theme.bgUrl).into((ImageView) findViewById(R.id.iv_paged_header));
        }
        try {
            if (!TextUtils.isEmpty(theme.bgColorFrom) && !TextUtils.isEmpty(theme.bgColorTo)) {
                header.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{parseColor(theme.bgColorFrom), parseColor(theme.bgColorTo)}));
            }
        } catch (IllegalArgumentException e) {
            // a colour the server wrote in another form keeps the plain header
            e.printStackTrace();
        }
        return true;
    }

    private static int parseColor(String value) {
        String color = value.trim();
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    @Override
    protected void loadPage(int page, DataCallback<List<MediaAdItem>> callback) {
        loader.getTopicData(String.valueOf(theme.pxId), page, PAGE_SIZE, callback);
    }

    @Override
    protected String pageName() {
        return "event";
    }
}
