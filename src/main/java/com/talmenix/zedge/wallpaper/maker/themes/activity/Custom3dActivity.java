/*
 * Lets the user build a layered 3D wallpaper from a background and up to four image layers, each
 * chosen in Select3dLayerActivity. Every chosen item appears twice: as an entry in the header
 * strip layerContainer, and as a GestureCropImageView that can be moved and scaled in the square
 * preview. The lists layers, previewViews and layerViews, and the container's children, are kept
 * index-aligned with the background at index 0, so each add, replace and delete must touch all of
 * them at the same index. The preview button turns each view's matrix and scale into screen-space
 * Layer3dBean values and sends them to Custom3dPreviewActivity. A banner ad is also requested, at
 * most once per two-minute window.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.Custom3dHeaderLayerView;
import com.talmenix.zedge.wallpaper.maker.themes.view.GestureCropImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Layer3dBean;
import unnamed.ImageRequestManager;
import unnamed.SrcListBackground;
import unnamed.DisplayUtils;
import unnamed.AdRequestFactory;
import unnamed.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.MediaAdItem;

/**
 * The request codes tie the picker results to their actions: 327 adds the first background, 328
 * replaces it, and 426 appends a layer.
 */
public class Custom3dActivity extends BaseActivity {
    private LinearLayout   layerContainer;
    private RelativeLayout previewLayout;

    private View v_addLayer;
    private View dashLineView;

    /**
     * Full screen size in pixels, read once in onCreate and used for the dashed frame's shape and
     * for mapping preview coordinates to the screen.
     */
    private           int     screenWidth;
    private           int     screenHeight;
    private           int     previewSize;//预览图和预览区域的宽高
    List<GestureCropImageView> previewViews = new ArrayList<>();//预览区域中的图片
    private List<MediaAdItem> layers = new ArrayList<>();//保存背景和每个图层
    private SrcListBackground layerBean;
    private          List<View>      layerViews      = new ArrayList<>();//保存底部显示的图层
    /**
     * Index into adSources of the ad source being tried; it moves forward each time a load fails.
     */
    private          int             adIndex         = 0;
    private          long            pendingTime     = 0;
    /**
     * Time of the last ad request, in System.currentTimeMillis units; loadAd sends nothing until
     * 120000 ms have passed since then.
     */
    private          long            lastAdLoadTime  = 0;
    private          List<String>    adSources;
    /**
     * The "from" intent extra; when it equals "swipe", going back reopens MainActivity.
     */
    private          String          fromSource;
    private          FrameLayout     adContainer;
    private          AdView          adView;

    /**
     * 将预览区域的比例换算为屏幕上的比例
     */
    private float scaleToScreen(float scale, int screenWidth, MediaAdItem wallpaper) {
        // Multiplies the view scale by screenHeight / 0.9 / wallpaper.width; the screenWidth
        // argument is not used. For example, scale 1, screenHeight 1920 and width 1080 give about
        // 1.975.
        return scale * screenHeight / 0.9f / wallpaper.width;
    }

    /**
     * The last child of layerContainer is not a layer entry: it is skipped when labelling, and new
     * layers are inserted before it. So childCount counts the entries plus one.
     */
    private void updateLayerLabels() {
        int childCount = layerContainer.getChildCount();
        // A single child means nothing has been added yet, so there is nothing to label and the
        // add control is left as it is.
        if (childCount == 1) {
            return;
        }
        // Six children means a background plus four layers, which is the limit, so adding is
        // hidden until one is deleted.
        if (childCount >= 6) {
            v_addLayer.setVisibility(View.GONE);
        } else {
            v_addLayer.setVisibility(View.VISIBLE);
        }
        ((Custom3dHeaderLayerView) layerContainer.getChildAt(0)).setText(getString(R.string.background));
        // Entries after the background are numbered 1, 2, … by their position, so deleting a layer
        // renumbers every entry after it.
        for (int i = 1; i < childCount - 1; i++) {
            Custom3dHeaderLayerView custom3dHeaderLayerView = (Custom3dHeaderLayerView) layerContainer.getChildAt(i);
            custom3dHeaderLayerView.setText(getString(R.string.layer, i));
        }
    }

    /**
     * Only the chosen preview view accepts touch, so gestures move and scale just that layer while
     * the others stay fixed. Indexes at or beyond previewViews.size() are ignored.
     */
    private void selectLayer(int index) {
        if (index >= previewViews.size()) {
            return;
        }
        for (GestureCropImageView gestureCropImageView : previewViews) {
            gestureCropImageView.setIsAbleToTouch(false);
        }
        previewViews.get(index).setIsAbleToTouch(true);
        int childCount = layerContainer.getChildCount();
        // Clears the highlight on every entry except the trailing child, then highlights the entry
        // at the same index as the touchable view.
        for (int i = 0; i < childCount - 1; i++) {
            ((Custom3dHeaderLayerView) layerContainer.getChildAt(i)).setTextSelectState(false);
        }
        ((Custom3dHeaderLayerView) layerContainer.getChildAt(index)).setTextSelectState(true);
    }

    /**
     * The same position is used in previewLayout and previewViews, which keeps the two aligned; a
     * child added later in a RelativeLayout is drawn over earlier ones, so higher layers sit above
     * the background. The drawable stays null until the image request completes.
     */
    private void addLayerImage(String resPath, int position) {
        GestureCropImageView gestureCropImageView = new GestureCropImageView(this);
        previewLayout.addView(gestureCropImageView, position);
        previewViews.add(position, gestureCropImageView);
        gestureCropImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ImageRequestManager.with(Custom3dActivity.this).load(resPath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate().disallowHardwareConfig().placeholder(0).into(gestureCropImageView);
    }

    /**
     * Returns the layer's centre in screen pixels, as {x, y}, from the view's current matrix.
     */
    private int[] computeLayerPosition(Matrix currentMatrix, ImageView imageView, MediaAdItem wallpaper, double uiscale, float viewScale) {
        int[] position = new int[2];
        float[] values = new float[9];
        currentMatrix.getValues(values);
        Rect drawableBounds = imageView.getDrawable().getBounds();
        // values[2] and values[5] are the matrix's X and Y translation. values[0] is its X scale,
        // which is used for both axes here, so right and bottom are the far edges of the scaled
        // drawable.
        float transX = values[2];
        float transY = values[5];
        float right = (float) drawableBounds.width() * values[0] + transX;
        float bottom = (float) drawableBounds.height() * values[0] + transY;
        //图层bean的位置都是以中心为基准点
        position[0] = (int) (((right + transX) / 2f - previewSize / 2f) * uiscale / viewScale * (wallpaper.width / (float) previewSize) + (screenWidth / 2 - wallpaper.width / 2f));
        // Y is negated so that moving up in the preview gives a larger value, which is the
        // opposite of the view's downward Y axis. The scale term reuses wallpaper.width and
        // previewSize in the same way the X line does; the corner is half the height below.
        position[1] = (int) (-((transY + bottom) / 2f - previewSize / 2) * uiscale / viewScale / previewSize * wallpaper.width + (screenHeight / 2 - wallpaper.height / 2f));
        // For a layer centred in the preview, the offset term is 0, so x equals screenWidth / 2 -
        // wallpaper.width / 2; with both widths at 1080, x is 0.
        return position;
    }

    /**
     * Falls back to a single "admob" source when the list is null or empty, so loadAd always has
     * something to try.
     */
    private void ensureAdSources() {
        if (adSources != null && adSources.size() != 0) {
            return;
        }
        adSources = new ArrayList<>();
        adSources.add("admob");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // The picker returns the chosen item as a Serializable under "bean"; cancelled results
        // return early above.
        MediaAdItem bean = (MediaAdItem) data.getSerializableExtra("bean");
        Custom3dHeaderLayerView v_layer = new Custom3dHeaderLayerView(this);
        switch (requestCode) {
            // The new entry's side button here reopens the picker with 328, so the background is
            // replaced rather than deleted.
            case 327://此时没有图层，这时添加的一定是背景
                v_layer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectLayer(0);
                    }
                });
                v_layer.setDeleteOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(Custom3dActivity.this, Select3dLayerActivity.class), 328);
                    }
                });

                layers.add(bean);
                // The background goes to index 0 in layerContainer, layerViews and previewViews;
                // it is the first item in layers.
                layerContainer.addView(v_layer, 0);
                layerViews.add(0, v_layer);
                v_layer.setImgResource(bean.getPath());
                v_layer.setDeleteIcon(R.drawable.layer_change_icon);
                addLayerImage(bean.getPath(), 0);
                updateLayerLabels();
                selectLayer(0);
                break;

            case 328://替换背景

                // The replacement removes the old background at index 0 from previewViews,
                // previewLayout, layerContainer and layerViews. It then inserts a new entry and
                // view at index 0, and swaps layers[0] in place so that the layers above it keep
                // their indexes.
                Custom3dHeaderLayerView custom3dHeaderLayerView = (Custom3dHeaderLayerView) layerContainer.getChildAt(0);
                custom3dHeaderLayerView.setImgResource(bean.getThumbPath());
                removeLayer(0);
                addLayerImage(bean.getPath(), 0);
                layerContainer.addView(v_layer, 0);

                v_layer.setDeleteOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(Custom3dActivity.this, Select3dLayerActivity.class), 328);
                    }
                });
                v_layer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectLayer(0);
                    }
                });
                layerViews.add(0, v_layer);
                v_layer.setImgResource(bean.getPath());
                v_layer.setDeleteIcon(R.drawable.layer_change_icon);
                layers.remove(0);
                layers.add(0, bean);
                updateLayerLabels();
                selectLayer(0);
                break;

            // Appends a normal layer just before the trailing child, at index childCount - 1,
            // which is also the next free index in previewViews and layerViews.
            case 426:
                v_layer.setDeleteOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //具体删除了哪个在这里时判断不出来的，通过父节点获取到
                        View view = (View) v.getParent().getParent().getParent();
                        ViewGroup parent = (ViewGroup) view.getParent();
                        int position = parent.indexOfChild(view);
                        // removeLayer clears the view lists and layers is trimmed separately,
                        // which keeps all four aligned. Deleted rows always have index 1 or more,
                        // so position - 1 selects at least the background.
                        removeLayer(position);
                        layers.remove(position);
                        updateLayerLabels();
                        selectLayer(position - 1);
                    }
                });

                int size = layerContainer.getChildCount() - 1;
                addLayerImage(bean.getPath(), size);
                layerContainer.addView(v_layer, size);
                layerViews.add(size, v_layer);
                v_layer.setImgResource(bean.getPath());
                v_layer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is read from the row's current position at click time, not
                        // captured when the row is added, so it stays right after earlier rows are
                        // deleted.
                        int index = ((ViewGroup) v.getParent()).indexOfChild(v);
                        selectLayer(index);
                    }
                });
                updateLayerLabels();
                // Selects the new layer so that it can be adjusted straight away; layers.add runs
                // last, which still puts it at index size because the background is at 0.
                selectLayer(size);
                layers.add(bean);
                break;
        }
    }

    /**
     * Removes the preview view, the header row and the layerViews entry at one index; callers must
     * update layers themselves.
     */
    private void removeLayer(int position) {
        GestureCropImageView removeView = previewViews.get(position);
        previewViews.remove(removeView);
        previewLayout.removeView(removeView);
        layerContainer.removeView(layerContainer.getChildAt(position));
        layerViews.remove(position);
    }

    private void startAdLoading() {
        // Each new round of ad loading starts again from the first source.
        adIndex = 0;
        loadAd(adIndex);
    }

    private void loadAd(int index) {
        try {
            // Once every source has failed, the index passes the end of the list and loading
            // stops.
            if (index >= adSources.size()) {
                return;
            }
            String adSource = "admob";
            try {
                adSource = adSources.get(index);
            } catch (Exception e) {
            }
            if ("facebook".equalsIgnoreCase(adSource)) {
                // Facebook banners are not loaded on this page
            } else if ("admob".equalsIgnoreCase(adSource)) {
                // Requests are throttled to one per 120000 ms (two minutes). The view is created
                // only once, and later calls reuse it.
                if (System.currentTimeMillis() - lastAdLoadTime > 120000L) {
                    initAdView();
                    requestAd();
                    lastAdLoadTime = System.currentTimeMillis();
                }
            } else if ("none".equalsIgnoreCase(adSource)) {
                // no ad for this source
            } else {
                // Any source name not listed above is treated like "admob".
                if (System.currentTimeMillis() - lastAdLoadTime > 120000L) {
                    initAdView();
                    requestAd();
                    lastAdLoadTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Coming from "swipe" there may be no screen underneath, so MainActivity is opened before
        // this one finishes.
        if ("swipe".equals(fromSource)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom3d);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarUpperAPI21(getResources().getColor(R.color.new_title_state_bar_color));
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
        FlurryAgent.logEvent("enter_custom_3d_activity");

        fromSource = getIntent().getStringExtra("from");

        screenWidth = DisplayUtils.getScreenWidth(this);
        // The preview is a square as wide as the screen less 16 dp.
        previewSize = screenWidth - DisplayUtils.dpToPx(this, 16);
        screenHeight = DisplayUtils.getScreenHeight(this);

        layerContainer = (LinearLayout) findViewById(R.id.ll_selected_img);
        previewLayout = (RelativeLayout) findViewById(R.id.rl_preview);
        // Posted so that the change runs after the first layout pass, when the existing layout
        // params are set; the preview becomes previewSize square.
        previewLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
                layoutParams.width = previewSize;
                layoutParams.height = previewSize;
                previewLayout.setLayoutParams(layoutParams);
            }
        });

        dashLineView = findViewById(R.id.v_dash_line_rectangle);
        //将预览的虚线表框调整为屏幕的形状
        dashLineView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dashLineView.getLayoutParams();
                // The frame is 90% of the preview's height and has the screen's aspect ratio. For
                // example, previewSize 1000 on a 1080x1920 screen gives a height of 900 and a
                // width of 900*1080/1920 = 506, in integer arithmetic.
                layoutParams.height = (int) (previewSize * 0.9f);
                layoutParams.width = layoutParams.height * screenWidth / screenHeight;
                dashLineView.setLayoutParams(layoutParams);
            }
        });

        v_addLayer = findViewById(R.id.v_add_layer);
        v_addLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Custom3dActivity.this, Select3dLayerActivity.class);
                // The request code tells onActivityResult whether to treat the result as the
                // background or as a new layer.
                if (layerContainer.getChildCount() == 1) {//目前还没添加图层，选择类型就是背景
                    intent.putExtra("type", 0);
                    startActivityForResult(intent, 327);
                } else {
                    intent.putExtra("type", 1);//新增图层，类型就是普通图层
                    startActivityForResult(intent, 426);
                }
            }
        });

        findViewById(R.id.tv_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty layerViews means nothing has been added, so the user is asked for at
                // least one layer.
                if (layerViews.size() == 0) {
                    ToastUtil.showToast(Custom3dActivity.this, getString(R.string.please_add_least_one_layer));
                    return;
                }
                int currentScreenWidth = previewViews.get(0).getWidth();
                // Any view whose image has not loaded yet has no bounds to measure, so the preview
                // quietly does nothing.
                for (GestureCropImageView previewView : previewViews) {
                    if (previewView.getDrawable() == null) {
                        return;
                    }
                }
                List<Layer3dBean> layer3dBeans = new ArrayList<>();
                // Walks from the top layer down, so the list holds the top layer first and the
                // background last.
                for (int i = layers.size() - 1; i >= 0; i--) {
                    MediaAdItem wallpaper = layers.get(i);
                    Layer3dBean _3dBean = new Layer3dBean();
                    _3dBean.scale = scaleToScreen(previewViews.get(i).getCurrentScale(), currentScreenWidth, wallpaper);
                    // The already-converted screen scale and the raw view scale are both passed;
                    // computeLayerPosition divides one by the other to rescale the preview offset.
                    int[] layerPositions = computeLayerPosition(previewViews.get(i).getCurrentMatrix(), previewViews.get(i), wallpaper, _3dBean.scale, previewViews.get(i).getCurrentScale());
                    _3dBean.x = layerPositions[0];
                    _3dBean.y = layerPositions[1];
                    _3dBean.width = wallpaper.width;
                    _3dBean.height = wallpaper.height;
                    _3dBean.path = layers.get(i).getPath();
                    layer3dBeans.add(_3dBean);
                }
                layerBean = new SrcListBackground(layer3dBeans);
                startActivity(new Intent(Custom3dActivity.this, Custom3dPreviewActivity.class).putExtra("3d_bean", layerBean));
            }
        });

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Ad loading starts only after the container is bound, because onAdLoaded adds the banner
        // into it.
        adContainer = (FrameLayout) findViewById(R.id.layout_admob);
        ensureAdSources();
        startAdLoading();
    }


    /**
     * Admob广告监听
     */
    class AdLoadListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // A failed load moves on to the next source; with only the default "admob" entry, this
            // ends the round.
            adIndex++;
            loadAd(adIndex);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Skipped when the activity is closing or the view was already destroyed in onDestroy.
            if (Custom3dActivity.this.isFinishing() || adView == null) {
                return;
            }
            adView.setVisibility(View.VISIBLE);
            // Clears the container first, so the same AdView is never added twice after repeated
            // loads.
            adContainer.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            adContainer.addView(adView, layoutParams);
            adContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // Resetting the timestamp lifts the two-minute throttle, so the next loadAd call
            // requests a new ad right away.
            lastAdLoadTime = 0;
        }
    }

    private void initAdView() {
        // The view and its listener are created once and reused for later requests.
        if (adView == null) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
            adView.setAdListener(new AdLoadListener());
        }
    }

    private void requestAd() {
        if (adView != null) {
            AdRequest adRequest = AdRequestFactory.getAdRequestBuilder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the banner and clears the reference; onAdLoaded checks for null before using
        // it.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
