/*
 * Hosts the app's main screen: one frame container that swaps among three tab fragments, a side
 * drawer of settings shortcuts, and the exit logic for the back key. The field fragmentType is the
 * shared tab state. Clicks, the saved instance state and an intent extra can change it, and every
 * change goes through updateTabs for the tab icons and showFragment for the content. showFragment
 * hides every fragment and then either creates the chosen one or shows it again. onCreate starts
 * ScreenLockService, registers with EventBus, moves the fingerprint preferences over once and
 * binds all views before any tab is shown. onResume refreshes the password and fingerprint labels
 * and the downloaded-wallpaper previews in the drawer.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.service.ScreenLockService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.WallpaperUtils;
import unnamed.SharedPrefsKeys;
import unnamed.BusEvent;
import unnamed.CategoryFragment;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import de.greenrobot.event.EventBus;
import unnamed.EventListFragment;
import unnamed.FlurryStats;
import unnamed.FingerprintHelper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import unnamed.ImageRequestManager;
import unnamed.LockSettings;
import unnamed.MainTabsFragment;
import unnamed.NativeFingerprintManager;
import unnamed.PermissionHelper;
import unnamed.RateDialog;
import unnamed.ToastUtil;
import unnamed.MediaAdItem;
import unnamed.WallpaperDataLoader;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Home tab icon; updateTabs swaps its drawable between the selected and unselected image.
     */
    private ImageView wallpaperImg;
    /**
     * Home tab button. onBackPressed calls performClick on it to go back to the home tab through
     * onClick.
     */
    private View wallpaperSelectedBtn;

    private TextView homeText, categoryText;

    private View categoryBtn;
    private ImageView categoryIcon;
    private View themeBtn;
    private ImageView themeIcon;
    private View slideBtn;

    private MainTabsFragment mainFragment;
    private CategoryFragment categoryFragment;
    private EventListFragment eventListFragment;

    /**
     * Tab selector: 1 is home (MainTabsFragment), 4 is category (CategoryFragment), 5 is themes
     * (EventListFragment). It is saved under "fragment_type", can be replaced by the intent extra
     * "fragmentType", and decides what onBackPressed does.
     */
    private int fragmentType = 1;

    /**
     * Holds the BusEvents delivered to onEventMainThread. onPause empties it.
     */
    private ArrayList<BusEvent> events;

    private ImageView newIcon;
    private DrawerLayout drawerLayout;
    private View noContent;

    private View downloadedContent;
    private View downloadedBtn;
    /**
     * Source of the downloaded wallpapers that refreshWallpaperPreviews shows in the drawer.
     */
    private WallpaperDataLoader wallpaperDatabase;

    // settings buttons in drawer
    private View previewBtn;
    private View custom3dBtn;
    private View passwordSettingBtn;
    private TextView passwordSwitchText;
    private View fingerprintSettingsBtn;
    private TextView fingerprintSwitchText;
    private View rippleBtn;
    /**
     * Three drawer slots for the first three downloaded wallpapers; refreshWallpaperPreviews
     * assumes exactly three.
     */
    private ImageView[] previewImages = new ImageView[3];
    private View wallpaperCarouselBtn;
    private View shortcutBtn;
    private View settingsBtn;

    private TextView titleText;
    private View drawerLayoutBtn;

    /**
     * Found by name through FingerprintHelper in onCreate; onResume uses it to check the keyguard
     * state.
     */
    private NativeFingerprintManager fingerprintNative;

    private boolean fingerprintToggleOn;
    /**
     * onResume replaces this with LockSettings.getPwdStyle. Elsewhere in this class a value of 3
     * shows the password label as off.
     */
    private int pwdStyle = 3;

    /**
     * With backPressInterval, this makes an exit need two back presses on the home tab less than
     * 2000 ms apart.
     */
    private long lastBackPressTime = 0;
    private final long backPressInterval = 2000;

    /**
     * Set by onRestoreInstanceState and read once in onResumeFragments, which then removes the tab
     * fragments that FragmentManager rebuilt from the saved state.
     */
    private boolean restoredFromState;

    /**
     * check whether face id guide is needed to show
     */
    private void checkFaceIdGuide() {
        // The flag is read from the settings preferences and defaults to false. This method never
        // clears it, so the check runs again on every call.
        boolean isNeedFaceIdGuide = SharedPrefsKeys.getSettingShared(MainActivity.this).
                getBoolean("setting_is_guide_face_id_main2activity", false);
        if (isNeedFaceIdGuide) {
            // No case in updateTabs or showFragment matches type 2, so this only hides the current
            // fragments. Both callers set fragmentType back to 1 and show home right after.
            fragmentType = 2;
            updateTabs(fragmentType);
            showFragment(getSupportFragmentManager().beginTransaction(), fragmentType);
        }
    }

    /**
     * update tab selected status when fragment type changes
     * @param fragmentType new tab fragment type
     */
    private void updateTabs(int fragmentType) {
        // Any other value, such as 2, matches no case and leaves the tab views as they are.
        switch (fragmentType) {
            case 1:
                wallpaperImg.setImageResource(R.drawable.home_select_true);
                categoryIcon.setImageResource(R.drawable.ic_category);
                homeText.setTextColor(getResources().getColor(R.color.text_black));
                categoryText.setTextColor(getResources().getColor(R.color.black_alph_80));
                themeIcon.setImageResource(R.drawable.theme_select_false);
                break;
            case 4:
                wallpaperImg.setImageResource(R.drawable.home_select_false);
                categoryIcon.setImageResource(R.drawable.ic_category_selected);
                homeText.setTextColor(getResources().getColor(R.color.black_alph_80));
                categoryText.setTextColor(getResources().getColor(R.color.text_black));
                themeIcon.setImageResource(R.drawable.theme_select_false);
                break;
            case 5:
                wallpaperImg.setImageResource(R.drawable.home_select_false);
                categoryIcon.setImageResource(R.drawable.ic_category);
                homeText.setTextColor(getResources().getColor(R.color.black_alph_80));
                categoryText.setTextColor(getResources().getColor(R.color.black_alph_80));
                themeIcon.setImageResource(R.drawable.theme_select_true);
                break;
        }
    }

    /**
     * record launch stat data for layout changing
     */
    private void recordLaunchStat() {
        // The count is updated before it is read, so this launch is part of the number that is
        // compared below.
        WallpaperUtils.updateLaunchTimes(this);
        // The layout type is logged only when the change-layout click state is true and the app
        // has been launched at least three times.
        if (WallpaperUtils.getChangeLayoutClickState(this) &&
                WallpaperUtils.getLaunchTimes(this) >= 3) {
            // When the server preferences hold no layout type, 2 is used.
            int layoutType = SharedPrefsKeys.getServerShared(this).getInt(
                    "wallpaper_display_type", 2);
            FlurryStats.flurryLayoutStat(layoutType);
        }

    }

    /**
     * bind listeners and find views for views in main page
     */
    private void bindMainViews() {
        slideBtn = findViewById(R.id.rl_slide);
        slideBtn.setOnClickListener(this);

        newIcon = (ImageView) findViewById(R.id.iv_new);
        // "is_new" defaults to true, so the badge shows until the category tab is first clicked.
        newIcon.setVisibility(SharedPrefsKeys.getStatShared(this).getBoolean("is_new", true) ? View.VISIBLE : View.GONE);

        categoryBtn = findViewById(R.id.rl_category);
        categoryBtn.setOnClickListener(this);

        themeBtn = findViewById(R.id.rl_theme);
        themeBtn.setOnClickListener(this);

        categoryIcon = (ImageView) findViewById(R.id.iv_category);
        themeIcon = (ImageView) findViewById(R.id.iv_theme);

        wallpaperSelectedBtn = findViewById(R.id.wallpaper_selected_btn);
        wallpaperSelectedBtn.setOnClickListener(this);

        wallpaperImg = (ImageView) findViewById(R.id.wallpaper_img);

        homeText = (TextView) findViewById(R.id.text_home);
        categoryText = (TextView) findViewById(R.id.text_category);

        // Opened by the slide button and closed at the start of every onClick.
        drawerLayout = (DrawerLayout) findViewById(R.id.main2_drawer_layout);

        titleText = (TextView) findViewById(R.id.title_text);
        drawerLayoutBtn = findViewById(R.id.drawer_layout_btn);

        findViewById(R.id.search_btn).setOnClickListener(this);

    }

    /**
     * bind listener and find views for views in drawer layout
     */
    private void bindSettingViews() {

        previewBtn = findViewById(R.id.preview_btn);
        previewBtn.setOnClickListener(this);

        custom3dBtn = findViewById(R.id.custom_3d_btn);
        custom3dBtn.setOnClickListener(this);

        passwordSettingBtn = findViewById(R.id.password_setting_btn);
        passwordSettingBtn.setOnClickListener(this);

        fingerprintSettingsBtn = findViewById(R.id.enable_fingerprint_settings);
        fingerprintSettingsBtn.setOnClickListener(this);

        passwordSwitchText = (TextView)findViewById(R.id.password_switch_text);
        fingerprintSwitchText = (TextView)findViewById(R.id.fingerprint_switch_text);

        downloadedBtn = findViewById(R.id.downloaded_btn);
        downloadedBtn.setOnClickListener(this);

        wallpaperCarouselBtn = findViewById(R.id.wallpaper_carousel_btn);
        wallpaperCarouselBtn.setOnClickListener(this);

        shortcutBtn = findViewById(R.id.shortcut_btn);
        shortcutBtn.setOnClickListener(this);

        downloadedContent = findViewById(R.id.ll_downloaded_content);
        noContent = findViewById(R.id.ll_no_content);

        rippleBtn = findViewById(R.id.ripple_btn);
        rippleBtn.setOnClickListener(this);

        previewImages[0] = (ImageView)findViewById(R.id.img1);
        previewImages[1] = (ImageView)findViewById(R.id.img2);
        previewImages[2] = (ImageView)findViewById(R.id.img3);

        settingsBtn = findViewById(R.id.settings_btn);
        settingsBtn.setOnClickListener(this);

    }

    /**
     * Load wallpaper previews from database
     */
    private void refreshWallpaperPreviews() {
        // An empty list shows the no-content view and hides the preview row.
        List<MediaAdItem> allExistsWallpapers = wallpaperDatabase.getAllExistsWallpapersFromDatabase();
        if(allExistsWallpapers.size() == 0){
            noContent.setVisibility(View.VISIBLE);
            downloadedContent.setVisibility(View.GONE);
        } else {
            noContent.setVisibility(View.GONE);
            downloadedContent.setVisibility(View.VISIBLE);

            // All three slots are cleared first so that a slot with no wallpaper this time does
            // not keep an old image. For example, with one wallpaper, slots 2 and 3 end up empty.
            for(int i = 0; i < 3; i++) {
                previewImages[i].setImageBitmap(null);
            }

            // Only the first three items are loaded. With five wallpapers, items 0 to 2 fill the
            // slots and the loop stops when i reaches 3.
            for(int i = 0; i < allExistsWallpapers.size(); i++) {
                if(i > 2) {
                    break;
                }
                MediaAdItem w = allExistsWallpapers.get(i);
                // A wallpaper with compressQuality 100 is loaded from its full path. Any other
                // quality is loaded from its thumbnail path.
                if (w.compressQuality == 100) {
                    ImageRequestManager.with(this).load(w.getPath()).
                            diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate().disallowHardwareConfig().
                            placeholder(0).
                            into(previewImages[i]);
                } else {
                    ImageRequestManager.with(this).load(w.getThumbPath()).
                            diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate().disallowHardwareConfig().
                            placeholder(0).
                            into(previewImages[i]);
                }
            }
        }
    }

    /**
     * These four fields become the extras sent to the password activities from onClick.
     * resetPasswordState clears three of them, and styleType is set just before each launch.
     */
    private int styleType;
    private String graphName;
    private int graphColor;
    private String btnType;

    /**
     * reset password state
     * called on resume
     */
    private void resetPasswordState() {
        // Called from onResume right after pwdStyle is read, so every password launch sends an
        // empty name, a color of -1 and an empty button type.
        graphName = "";
        graphColor = -1;
        btnType = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // The service is started on every onCreate, including a rebuild after a configuration
        // change.
        Intent serviceIntent = new Intent(this, ScreenLockService.class);
        startService(serviceIntent);
        // Registers this activity with EventBus. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        events = new ArrayList<>();


        // procedures for fingerprint settings changes
        final SharedPreferences fingerShared = SharedPrefsKeys.getFingerEnableShared(this);
        // One-time migration, guarded by "is_Toggle_Fingerprint". If fingerprint was already on,
        // "fingerprint_settings_real_soft_type" becomes 1 when "is_stupid_man" is set and 2
        // otherwise.
        boolean hasToggleOnce = fingerShared.getBoolean("is_Toggle_Fingerprint", false);
        if (!hasToggleOnce) {
            boolean isAlreadyOn = fingerShared.getBoolean("fingerprint_toggle_on", false);
            // change prefs
            if (isAlreadyOn) {
                // This reads "is_stupid_man" before the check below may set it in this run. On the
                // very first run the value therefore comes only from earlier sessions.
                boolean isStupidMan = SharedPrefsKeys.getFingerEnableShared(this).getBoolean("is_stupid_man", false);
                if (isStupidMan) {
                    fingerShared.edit().putInt("fingerprint_settings_real_soft_type",
                            1).commit();
                } else {
                    fingerShared.edit().putInt("fingerprint_settings_real_soft_type",
                            2).commit();
                }
            }

            // The guard is set even when the toggle is off, so the migration runs only once per
            // install.
            fingerShared.edit().putBoolean("is_Toggle_Fingerprint", true).commit();
        }

        // check if it's just stupid man
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !SharedPrefsKeys.getFingerEnableShared(this).
                getBoolean("is_hardware_detected", false)) {
            SharedPrefsKeys.getFingerEnableShared(this).edit().putBoolean("is_stupid_man", true).commit();
        }

        // set status bar theme
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarUpperAPI21(0x0FFFFFFF);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The cast assumes FingerprintHelper returns a NativeFingerprintManager for this name; any
        // other type would throw ClassCastException.
        fingerprintNative = (NativeFingerprintManager) FingerprintHelper.getFingerprintManager(
                "com.talmenix.zedge.wallpaper.maker.themes.fingerprint_native");

        wallpaperDatabase = new WallpaperDataLoader(this);

        // Views must be bound before checkFaceIdGuide and updateTabs run, because both change the
        // tab views directly.
        bindMainViews();
        bindSettingViews();

        recordLaunchStat();

        checkFaceIdGuide();

        // Home is always shown on create. When the state is restored, onResumeFragments later
        // replaces this with the saved tab.
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        fragmentType = 1;
        updateTabs(fragmentType);
        showFragment(tran, fragmentType);

    }

    /**
     * Runs after onCreate, so the saved tab replaces the 1 that onCreate set. restoredFromState
     * then tells onResumeFragments to rebuild the fragments.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoredFromState = true;
        // getInt returns 0 when the key is missing, and 0 matches no tab case.
        fragmentType = savedInstanceState.getInt("fragment_type");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("fragment_type", fragmentType);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        if (restoredFromState) {
            restoredFromState = false;

            FragmentManager fm = getSupportFragmentManager();

            mainFragment = null;
            categoryFragment = null;
            eventListFragment = null;

            // Every restored instance of the three tab classes is removed, along with the one
            // onCreate may have added. With the fields nulled, showFragment then creates the
            // selected tab again, which keeps duplicate fragments out of the frame.
            for (Fragment f : fm.getFragments()) {
                if (f instanceof MainTabsFragment ||
                        f instanceof CategoryFragment ||
                        f instanceof EventListFragment) {
                    tran.remove(f);
                }
            }
        }

        // A "fragmentType" extra (default 1) overrides the current tab. It is removed so that
        // later resumes of the same intent do not apply it again.
        if (getIntent().hasExtra("fragmentType")) {
            fragmentType = getIntent().getIntExtra("fragmentType", 1);
            getIntent().removeExtra("fragmentType");
        }

        updateTabs(fragmentType);
        // The removals and the new add or show share one transaction, so they are committed
        // together.
        showFragment(tran, fragmentType);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that onResumeFragments, which runs after this, reads the new
        // intent's "fragmentType" extra, which can override the home tab chosen below.
        setIntent(intent);

        checkFaceIdGuide();

        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        fragmentType = 1;
        updateTabs(fragmentType);
        showFragment(tran, fragmentType);
    }

    @Override
    public void onClick(View v) {
        // A transaction is started on every click, but only the three tab cases pass it to
        // showFragment, which commits it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Any click in the drawer or on the main page closes the drawer first.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        switch (v.getId()) {
            case R.id.wallpaper_selected_btn:
                fragmentType = 1;
                updateTabs(fragmentType);
                showFragment(ft, fragmentType);
                break;
            case R.id.rl_category:
                fragmentType = 4;
                updateTabs(fragmentType);
                showFragment(ft, fragmentType);
                // Once the category tab is opened, the "new" badge stays hidden for good.
                SharedPrefsKeys.getStatShared(this).edit().putBoolean("is_new", false).apply();
                newIcon.setVisibility(View.GONE);
                break;
            case R.id.rl_theme:
                fragmentType = 5;
                updateTabs(fragmentType);
                showFragment(ft, fragmentType);
                break;
            case R.id.settings_btn: {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.custom_3d_btn: {
                Intent intent = new Intent(this, Custom3dActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_slide:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.shortcut_btn:
                Intent intent = new Intent(this, DailyWallpaperRecommend.class);
                startActivity(intent);
                break;
            case R.id.enable_fingerprint_settings:
                Intent fingerprintSettingsIntent = new Intent(MainActivity.this, FingerprintSettingRealSoftActivity.class);
                startActivity(fingerprintSettingsIntent);
                break;
            case R.id.password_setting_btn:
                // pwdStyle stays 3 until onResume reads it. Style 1 opens LockPasswordActivity
                // with style_type 1, style 2 opens GesturePasswordActivity with style_type 17, and
                // style 3 opens SelectPwdStyleActivity; all use request code 20, which
                // onActivityResult does not handle.
                switch (pwdStyle) {
                    case 1: {
                        styleType = 1;
                        Intent pwdIntent = new Intent(MainActivity.this, LockPasswordActivity.class);
                        pwdIntent.putExtra("pwd_type", 0);
                        pwdIntent.putExtra("graph_name", graphName);
                        pwdIntent.putExtra("style_type", styleType);
                        pwdIntent.putExtra("graph_color", graphColor);
                        pwdIntent.putExtra("btn_type", btnType);
                        startActivityForResult(pwdIntent, 20);
                    }
                    break;
                    case 2: {
                        styleType = 17;
                        Intent pwdIntent = new Intent(MainActivity.this, GesturePasswordActivity.class);
                        pwdIntent.putExtra("pwd_type", 0);
                        pwdIntent.putExtra("graph_name", graphName);
                        pwdIntent.putExtra("style_type", styleType);
                        pwdIntent.putExtra("graph_color", graphColor);
                        pwdIntent.putExtra("btn_type", btnType);
                        startActivityForResult(pwdIntent, 20);
                    }
                    break;
                    case 3:
                        Intent passwordIntent = new Intent(MainActivity.this, SelectPwdStyleActivity.class);
                        startActivityForResult(passwordIntent, 20);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.search_btn: {
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
            }
            break;
            case R.id.downloaded_btn: {
                Intent intentDownloaded = new Intent(this, HasDownloadedActivity.class);
                startActivity(intentDownloaded);
            }
            break;
            case R.id.ripple_btn: {
                Intent intentRipple = new Intent(this, RippleActivity.class);
                startActivity(intentRipple);
            }
            break;
            case R.id.preview_btn: {
                Intent intentPreview = new Intent(this, PreviewActivity.class);
                startActivity(intentPreview);
            }
            break;
            case R.id.wallpaper_carousel_btn: {
                FlurryAgent.logEvent("wallpaper_carousel_click");
                ToastUtil.showToast(MainActivity.this, this.getString(R.string.coming_soon));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Request code 99 comes from the quit guides in onBackPressed. A result code of 1 from
     * QuitGuideActivity closes this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == 1) {
            finish();
        }
    }

    /**
     * refreshAdOnPause is called whenever the home fragment is hidden, even if it was already
     * hidden; showFragment calls refreshAdOnResume when home is shown again.
     */
    public void hideAllFragment(FragmentTransaction ft) {
        if (mainFragment != null) {
            ft.hide(mainFragment);
            mainFragment.refreshAdOnPause();
        }
        if (categoryFragment != null) {
            ft.hide(categoryFragment);
        }
        if (eventListFragment != null) {
            ft.hide(eventListFragment);
        }
    }

    /**
     * Hides every tab, then adds the chosen fragment if it does not exist yet or shows it again if
     * it does, and sets the title. Each fragment is created only once per activity unless
     * onResumeFragments clears the fields. An unknown index only hides the tabs.
     */
    public void showFragment(FragmentTransaction ft, int index) {
        hideAllFragment(ft);
        switch (index) {
            case 1:
                // A newly added home fragment gets no refreshAdOnResume call; that happens only
                // when an existing one is shown again.
                if (mainFragment == null) {
                    mainFragment = new MainTabsFragment();
                    ft.add(R.id.frame_layout, mainFragment, "MainFragment");
                } else {
                    ft.show(mainFragment);
                    mainFragment.refreshAdOnResume();
                }

                if (titleText != null) {
                    titleText.setText(getText(R.string.main_home));
                }
                break;
            case 4:
                if (categoryFragment == null) {
                    categoryFragment = new CategoryFragment();
                    ft.add(R.id.frame_layout, categoryFragment, "CategoryFragment");
                } else {
                    ft.show(categoryFragment);
                }
                FlurryAgent.logEvent("CategoryFragment");
                if (titleText != null) {
                    titleText.setText(getText(R.string.main_category));
                }
                break;
            case 5:
                if (eventListFragment == null) {
                    eventListFragment = new EventListFragment();
                    ft.add(R.id.frame_layout, eventListFragment, "EventListFragment");
                } else {
                    ft.show(eventListFragment);
                }
                    FlurryAgent.logEvent("EventListFragment");
                    if (titleText != null) {
                        titleText.setText(getText(R.string.theme_title));
                    }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets tab changes run after onSaveInstanceState without throwing,
        // but such a change may be lost if the activity is rebuilt.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // From any tab other than home, back returns to home through onClick instead of exiting.
        if (fragmentType != 1) {
            wallpaperSelectedBtn.performClick();
        } else {

            long now = System.currentTimeMillis();

            SharedPreferences shared = SharedPrefsKeys.getStatShared(this);

            // "main_activity_is_alert_dialog" defaults to true. Showing a quit guide sets it to
            // false, so the next back press uses the plain two-press exit, and exiting sets it
            // back to true.
            boolean isAlertDialog = shared.getBoolean("main_activity_is_alert_dialog", true);
            long lastNotificationTime = shared.getLong("quit_dialog_notification_time", 0);
            long autoSaverTime = shared.getLong("auto_saver_dialog_time", 0);
            Locale curLocale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());

            boolean isAutoSaverUse = false;
            if (curLocale.getLanguage().toLowerCase().contains("ja") || curLocale.getLanguage().toLowerCase().contains("ko")) {
                isAutoSaverUse = SharedPrefsKeys.getSettingShared(this).getBoolean("auto_saver_status", true);
            } else {
                isAutoSaverUse = SharedPrefsKeys.getSettingShared(this).getBoolean("auto_saver_status", false);
            }

            // While the flag is set, a missing overlay permission is checked first. After that
            // comes disabled notifications, but only when more than 86400000 ms (24 hours) have
            // passed since "quit_dialog_notification_time"; with the default 0, any current time
            // passes. Both guides use request code 99.
            if (isAlertDialog) {
                if (!PermissionHelper.allowAlertWindowPermission(this)) {
                    Intent intent = new Intent(this, QuitGuideActivity.class);
                    intent.putExtra("quit_guide_layout_id", R.layout.dialog_quit_draw_over_all_prompt);
                    startActivityForResult(intent, 99);
                    shared.edit().putBoolean("main_activity_is_alert_dialog", false).commit();
                } else if (!PermissionHelper.isEnabledNotification(this) &&
                        now - lastNotificationTime > 86400000) {
                    Intent intent = new Intent(this, QuitGuideActivity.class);
                    intent.putExtra("quit_guide_layout_id", R.layout.dialog_quit_notification_prompt);
                    startActivityForResult(intent, 99);
                    shared.edit().putBoolean("main_activity_is_alert_dialog", false).commit();
                } else {
                    long curTime = System.currentTimeMillis();
                    // Example: a press at t=10000 stores 10000 and shows the hint. A press at
                    // t=11500 is 1500 ms later, under 2000, so the activity finishes. A press at
                    // t=12500 would instead show the hint again and start a new window.
                    if (curTime - lastBackPressTime < backPressInterval) {
                        shared.edit().putBoolean("main_activity_is_alert_dialog", true).commit();
                        finish();
                        return;
                    } else {
                        lastBackPressTime = curTime;
                        // If the activity is already finishing, the hint toast is skipped.
                        if (this.isFinishing()) {
                            return;
                        }
                    }
                    Toast.makeText(this, getResources().getString(R.string.quithint), Toast.LENGTH_SHORT).show();
                }
            } else {

                // Same two-press rule as above, used while the quit guides are turned off.
                long curTime = System.currentTimeMillis();
                if (curTime - lastBackPressTime < backPressInterval) {
                    shared.edit().putBoolean("main_activity_is_alert_dialog", true).commit();
                    finish();
                    return;
                } else {
                    lastBackPressTime = curTime;
                    if (this.isFinishing()) {
                        return;
                    }
                }
                Toast.makeText(this, getResources().getString(R.string.quithint), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * EventBus delivers BusEvents to this method on the main thread because of its name. The null
     * check covers delivery before the list exists.
     */
    public void onEventMainThread(BusEvent event) {
        if (events == null) {
            events = new ArrayList<BusEvent>();
        }

        events.add(event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tab icons are set again on every resume to match fragmentType.
        updateTabs(fragmentType);
        SharedPreferences shared = SharedPrefsKeys.getStatShared(this);
        long lastRateShowTime = shared.getLong("last_rate_show_time", 0);
        // The rate dialog appears at most once: only after a successful wallpaper save and while
        // "last_rate_show_time" is still 0. Storing the current time keeps it from showing again.
        boolean isFirstRate = lastRateShowTime == 0;
        if (shared.getBoolean("save_wallpaper_success", false) && isFirstRate) {
            RateDialog.build().showRateDialog(this);
            shared.edit().putLong("last_rate_show_time", System.currentTimeMillis()).commit();
        }

        fingerprintNative.checkOSKeyGuardState(this);
        // If reading the password style throws, the method returns early, so the labels and the
        // wallpaper previews below are not refreshed.
        try {
            pwdStyle = LockSettings.getPwdStyle(this);
            resetPasswordState();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Any style other than 3 shows the password switch as on.
        if (LockSettings.getPwdStyle(this) != 3) {
            passwordSwitchText.setText(getResources().getText(R.string.on));
        } else {
            passwordSwitchText.setText(getResources().getText(R.string.off));
        }

        fingerprintToggleOn = SharedPrefsKeys.getFingerEnableShared(this).
                getBoolean("fingerprint_toggle_on", false);

        if (fingerprintToggleOn) {
            fingerprintSwitchText.setText(getResources().getText(R.string.on));
        } else {
            fingerprintSwitchText.setText(getResources().getText(R.string.off));
        }

        // The previews are reloaded on every resume, so wallpapers downloaded in other activities
        // show up when the user comes back.
        refreshWallpaperPreviews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events stay in the list from delivery until the next pause.
        events.clear();
    }

    @Override
    public void onDestroy() {
        // The isRegistered check keeps the unregister call from running when this activity is not
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
