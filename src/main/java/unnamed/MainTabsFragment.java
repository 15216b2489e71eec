/*
 * Hosts a four-page ViewPager with tappable title TextViews and a sliding indicator. initViews
 * builds the pages once, sizes the tabs to a quarter of the screen and wires the pager. Tapping a
 * title selects its page, and pageChangeListener then moves the slider, recolours the titles and
 * pauses or resumes ads on the first page's fragment. onCreateView must run before onClick or the
 * listener, because both use views that initViews sets.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.fragment.ThreeDFragment;
import com.talmenix.zedge.wallpaper.maker.themes.activity.fragment.VideoFragment;

import java.util.ArrayList;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainTabsFragment extends Fragment implements View.OnClickListener {
    /**
     * Index of the page the slider currently sits under; onPageSelected reads it as the
     * animation's start and then overwrites it.
     */
    private int currentPage = 0;
    private View rootView;
    private TextView recommendTitle;
    private TextView hdTitle;
    private TextView videoTitle;
    private TextView threeDTitle;
    private View slider;
    /**
     * Quarter of the screen width in pixels, so page n's slider offset is n * tabWidth; with a
     * 1080 px screen that is 270 px per tab.
     */
    private int tabWidth;
    private ViewPager viewPager;
    /**
     * Owned by this instance, so it outlives a recreated view; index order must match the title
     * order used in onClick and onPageSelected.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentsAdapter adapter;

    private MainFragment recommendFragment;

    private void initViews() {
        recommendTitle = (TextView) rootView.findViewById(R.id.tv_recommend_title);
        hdTitle = (TextView) rootView.findViewById(R.id.tv_hd_title);
        videoTitle = (TextView) rootView.findViewById(R.id.tv_video_title);
        threeDTitle = (TextView) rootView.findViewById(R.id.tv_3d_title);
        recommendTitle.setOnClickListener(this);
        hdTitle.setOnClickListener(this);
        videoTitle.setOnClickListener(this);
        threeDTitle.setOnClickListener(this);

        // Guard keeps a second onCreateView on the same instance from adding four more pages and
        // from replacing recommendFragment.
        if (fragments.isEmpty()) {
            recommendFragment = new MainFragment();
            fragments.add(recommendFragment);
            fragments.add(new HdFragment());
            fragments.add(new VideoFragment());
            fragments.add(new ThreeDFragment());
        }

        slider = rootView.findViewById(R.id.iv_slider);
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        tabWidth = screenWidth / 4;
        // centre the 24dp slider under the first of the four tabs
        int sliderMarginLeft = screenWidth / 8 - DisplayUtils.dpToPx(getActivity(), 24) / 2;
        slider.setX(sliderMarginLeft);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        adapter = new FragmentsAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // A limit of 3 keeps all four pages attached whichever one is shown, so none is torn down
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Serves pages straight from the fragments list; FragmentPagerAdapter only calls getItem for a
     * position whose fragment the manager does not already hold.
     */
    class FragmentsAdapter extends FragmentPagerAdapter {

        public FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Empty because the tab labels are the separate TextViews, not pager titles.
            return "";
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Skips reselecting the current page, which would otherwise replay the animation and
            // the ad calls.
            if (currentPage == position) {
                return;
            }
            // X offsets are relative to the slider's own setX position under tab 0, so moving from
            // page 1 to page 3 animates from 270 to 810 px on a 1080 px screen.
            Animation translateAnimation = new TranslateAnimation(currentPage * tabWidth, position * tabWidth, 0, 0);
            // Keeps the slider at the end offset; without it, the slider would snap back under the
            // first tab once the 300 ms animation ends.
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(300);
            slider.startAnimation(translateAnimation);
            currentPage = position;
            // Each branch gives the selected title quit_dialog_btn_enable_color and the other
            // three quit_dialog_title_color; positions outside 0 to 3 change nothing.
            if (position == 0) {
                recommendTitle.setTextColor(getResources().getColor(R.color.quit_dialog_btn_enable_color));
                hdTitle.setTextColor(getResources().getColor(R.color.quit_dialog_title_color));
                videoTitle.setTextColor(getResources().getColor(R.color.quit_dialog_title_color));
                threeDTitle.setTextColor(getResources().getColor(R.color.quit_dialog_title_color));
                recommendFragment.refreshAdOnResume();
            } else if (position == 1) {
                recommendTitle.setTextColor(getResources().getColor(R.color.quit_dialog_title_color));
                hdTitle.setTextColor(getResources().getColor(R.color.quit_dialog_btn_enable_color));
                videoTitle.setTextColor(getResources().getColor(R.color.quit_dialog_title_color));
                threeDTitle.setTextColor(getResources().getColor(R.color.quit_dialog_title_color));
                // Any page other than the first pauses the first page's ads, and returning to
                // position 0 resumes them.
                recommendFragment.refreshAdOnPause();
            } else if (position == 2) {
                recommendTitle.setTextColor(getResources().getColor(R.color.quit_dialog_title_color));
                hdTitle.setTextColor(getResources().getColor(R.color.quit_dialog_title_color));
                videoTitle.setTextColor(getResources().getColor(R.color.quit_dialog_btn_enable_color));
                threeDTitle.setTextColor(getResources().getColor(R.color.quit_dialog_title_color));
                recommendFragment.refreshAdOnPause();
            } else if (position == 3) {
                recommendTitle.setTextColor(getResources().getColor(R.color.quit_dialog_title_color));
                hdTitle.setTextColor(getResources().getColor(R.color.quit_dialog_title_color));
                videoTitle.setTextColor(getResources().getColor(R.color.quit_dialog_title_color));
                threeDTitle.setTextColor(getResources().getColor(R.color.quit_dialog_btn_enable_color));
                recommendFragment.refreshAdOnPause();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain every id that initViews looks up, or the casts and listener
        // setup fail.
        rootView = inflater.inflate(R.layout.fragment_main3, container, false);
        initViews();
        return rootView;
    }

    /**
     * The null check covers calls made before onCreateView has created the first page.
     */
    public void refreshAdOnPause() {
        if (recommendFragment != null) {
            recommendFragment.refreshAdOnPause();
        }
    }

    public void refreshAdOnResume() {
        if (recommendFragment != null) {
            recommendFragment.refreshAdOnResume();
        }
    }


    @Override
    public void onClick(View v) {
        // setCurrentItem drives onPageSelected, so tapping a title gives the same slider and
        // colour update as swiping.
        switch (v.getId()) {
            case R.id.tv_recommend_title:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_hd_title:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_video_title:
                viewPager.setCurrentItem(2);
                break;

            case R.id.tv_3d_title:
                viewPager.setCurrentItem(3);
                break;
        }
    }


}
