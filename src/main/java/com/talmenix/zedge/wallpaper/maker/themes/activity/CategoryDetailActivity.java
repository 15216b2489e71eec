package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.fragment.ThreeDFragment;
import com.talmenix.zedge.wallpaper.maker.themes.activity.fragment.VideoFragment;

import unnamed.HdFragment;

/**
 * All wallpapers of one type on their own page: "category_name" is the title, "type_from_main"
 * the type (105 HD, 103 video, 104 3D), shown by the same paged grid the home tabs use.
 */
public class CategoryDetailActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        ((TextView) findViewById(R.id.tv_category_detail_title)).setText(getIntent().getStringExtra("category_name"));
        findViewById(R.id.tv_category_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // After a restore the fragment manager brings the grid back by itself.
        if (savedInstanceState == null) {
            Fragment grid;
            switch (getIntent().getIntExtra("type_from_main", 105)) {
                case 103:
                    grid = new VideoFragment();
                    break;
                case 104:
                    grid = new ThreeDFragment();
                    break;
                default:
                    grid = new HdFragment();
                    break;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fl_category_detail, grid).commit();
        }
    }
}
