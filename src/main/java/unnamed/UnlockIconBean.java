/*
 * Builds a preview drawable for one unlock style, identified by the type string, and caches it as
 * a PNG in the style directory given by WallpaperUtils. The constructor reuses the cached file
 * when present. Otherwise it renders with drawPatternView for unlockType 17 or drawPwView for
 * unlockType 1, using dot bitmaps and a line colour chosen by the private helpers below, then
 * saves the result. Accessors expose the type, unlockType, the drawable and a current flag that
 * callers set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.LionLockView;
import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.shader.ShaderHelper;
import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.shader.SvgShader;

import java.io.File;

public class UnlockIconBean {

    /**
     * Set only by the full constructor; the helpers that read it run only from that constructor.
     */
    private Context context;
    private String type;

    private Drawable savedDrawable;
    /**
     * Selection flag managed by callers through setIsCurrentType; nothing in this class derives
     * it.
     */
    private boolean currentType;

    //样式关联字段
    private int commonLineColor;
    private int errorLineColor;
    /**
     * Chooses the renderer in the constructor. Only 17 and 1 have one, so any other value renders
     * nothing and leaves the drawable null unless a cached file exists.
     */
    private int unlockType;

    /**
     * Leaves every field at its default, including a null context and a null drawable.
     */
    public UnlockIconBean() {

    }

    public UnlockIconBean(Context context, String type, int common,int error, int unlockType) {
        this.context = context;
        this.type = type;
        this.commonLineColor=common;
        this.errorLineColor=error;
        this.unlockType=unlockType;

        // Any exception while loading, rendering or saving is caught and printed, leaving
        // savedDrawable null if it was not yet set.
        try {
            // The file name depends only on type, styleitem_<type>.png, so the same type always
            // reuses one cached image regardless of unlockType.
            File saveFile = new File(WallpaperUtils.encodeAllStyleDir(context) + "/styleitem_" + type + ".png");
            if (saveFile.exists() && saveFile.isFile()) {
                //若已经存在,优先读取
                Bitmap commonBitmap = BitmapFactory.decodeFile(saveFile.getAbsolutePath());
                // If decodeFile returns null, the drawable wraps a null bitmap and the cached file
                // is still kept.
                savedDrawable = new BitmapDrawable(commonBitmap);
            } else {
                Bitmap bitmap=null;
                if(17==unlockType){
                    // Pattern preview at size 400 using the fixed index list "0,1,4,7", both the
                    // normal and selected bitmaps, and the type's resolved line colour.
                    bitmap = WallpaperUtils.drawPatternView("0,1,4,7".split(","),400,loadNormalBitmap(type),loadSelectedBitmap(type),getLineColor(type));
                }else if(1==unlockType){
                    // Gets all twelve indices 0 through 11, only the normal bitmap, and the colour
                    // resource id R.color.whitesmoke.
                    bitmap= WallpaperUtils.drawPwView("0,1,2,3,4,5,6,7,8,9,10,11".split(","),400,loadNormalBitmap(type),R.color.whitesmoke);
                }
                // Nothing is saved when no renderer ran or rendering returned null, so the next
                // construction tries again.
                if (null!=bitmap){
                    savedDrawable=new BitmapDrawable(bitmap);
                    WallpaperUtils.saveBitmapAsFile(bitmap,saveFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the type string to the normal-state dot bitmap. The numbered pattern and number types
     * decode a bundled drawable. The two normal types draw a LionLockView with a custom SvgShader
     * and snapshot it through WallpaperUtils.saveViewAsBitmap. Any other type reads normal.png
     * from an external-storage directory named after the type. Returns null when that directory is
     * absent or decoding fails.
     */
    private Bitmap loadNormalBitmap(String type) {
        Bitmap btm = null;
        // The default pattern type shares the pattern1 drawable with pattern1.
        if ("zedge.live.wallpaper.unlock_type_pattern_default".equals(type)) {
            //默认的
            btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern1_common);
        } else if ("zedge.live.wallpaper.unlock_type_pattern_normal".equals(type)) {
            //正常样式
            LionLockView lionLockView = new LionLockView(context) {
                // The override makes the view draw the CIRCLE2 shape with a white border of width
                // 24 and a white fill.
                @Override
                public ShaderHelper createImageViewHelper() {
                    SvgShader shader = new SvgShader(SHAPETYPE.valueOf("CIRCLE2").ordinal(), false);
                    shader.setBorderColor(Color.parseColor("#ffffff"));
                    shader.setBorderWidth(24);
                    shader.setFullColor(Color.parseColor("#ffffff"));
                    return shader;
                }
            };
            btm = WallpaperUtils.saveViewAsBitmap(lionLockView);
        } else if ("zedge.live.wallpaper.unlock_type_pattern1".equals(type)) {
            btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern1_common);
        } else if ("zedge.live.wallpaper.unlock_type_pattern2".equals(type)) {
            btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern2_common);
        } else if ("zedge.live.wallpaper.unlock_type_pattern3".equals(type)) {
            btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern3_common);
        } else if ("zedge.live.wallpaper.unlock_type_pattern4".equals(type)) {
            btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern4_common);
        } else if ("zedge.live.wallpaper.unlock_type_number_normal".equals(type)) {
            LionLockView lionLockView = new LionLockView(context) {
                // Same technique with the CIRCLE shape, a white border of width 4 and fill colour
                // #00000000.
                @Override
                public ShaderHelper createImageViewHelper() {
                    SvgShader shader = new SvgShader(SHAPETYPE.valueOf("CIRCLE").ordinal(), false);
                    shader.setBorderColor(Color.parseColor("#ffffff"));
                    shader.setBorderWidth(4);
                    shader.setFullColor(Color.parseColor("#00000000"));
                    return shader;
                }
            };
            btm = WallpaperUtils.saveViewAsBitmap(lionLockView);
        } else if ("zedge.live.wallpaper.unlock_type_number1".equals(type)) {
            btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.number1_common);
        } else if ("zedge.live.wallpaper.unlock_type_number2".equals(type)) {
            btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.number2_common);
        } else if ("zedge.live.wallpaper.unlock_type_number3".equals(type)) {
            btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.number3_common);
        } else if ("zedge.live.wallpaper.unlock_type_number4".equals(type)) {
            btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.number4_common);
        } else{
            //自定义的样式
            File themePath = new File("/sdcard/shapeRoot/" + type);
            // Only an existing directory is read; if it is missing, btm stays null.
            if(themePath.exists()&&themePath.isDirectory()){
                btm = BitmapFactory.decodeFile(themePath.getAbsoluteFile() + File.separator + "normal.png");
            }
        }
        return btm;
    }

    /**
     * Mirrors loadNormalBitmap for the selected state. Bundled drawables switch to their _select
     * or _press variants. The pattern_normal view keeps the same shader settings as the normal
     * state.
     */
    private Bitmap loadSelectedBitmap(String type) {
        Bitmap bmp = null;
        if ("zedge.live.wallpaper.unlock_type_pattern_default".equals(type)) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern1_select);
        } else if ("zedge.live.wallpaper.unlock_type_pattern_normal".equals(type)) {
            //正常样式
            LionLockView lionLockView = new LionLockView(context) {
                @Override
                public ShaderHelper createImageViewHelper() {
                    SvgShader shader = new SvgShader(SHAPETYPE.valueOf("CIRCLE2").ordinal(), false);
                    shader.setBorderColor(Color.parseColor("#ffffff"));
                    shader.setBorderWidth(24);
                    shader.setFullColor(Color.parseColor("#ffffff"));
                    return shader;
                }
            };
            bmp = WallpaperUtils.saveViewAsBitmap(lionLockView);
        } else if ("zedge.live.wallpaper.unlock_type_pattern1".equals(type)) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern1_select);
        } else if ("zedge.live.wallpaper.unlock_type_pattern2".equals(type)) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern2_select);
        } else if ("zedge.live.wallpaper.unlock_type_pattern3".equals(type)) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern3_select);
        } else if ("zedge.live.wallpaper.unlock_type_pattern4".equals(type)) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern4_select);
        } else if ("zedge.live.wallpaper.unlock_type_number_normal".equals(type)) {
            LionLockView lionLockView = new LionLockView(context) {
                @Override
                public ShaderHelper createImageViewHelper() {
                    // Differs from the normal number view only in border colour #66000000 and
                    // width 6.
                    SvgShader shader = new SvgShader(SHAPETYPE.valueOf("CIRCLE").ordinal(), false);
                    shader.setBorderColor(Color.parseColor("#66000000"));
                    shader.setBorderWidth(6);
                    shader.setFullColor(Color.parseColor("#00000000"));
                    return shader;
                }
            };
            bmp = WallpaperUtils.saveViewAsBitmap(lionLockView);
        } else if ("zedge.live.wallpaper.unlock_type_number1".equals(type)) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.number1_press);
        } else if ("zedge.live.wallpaper.unlock_type_number2".equals(type)) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.number2_press);
        } else if ("zedge.live.wallpaper.unlock_type_number3".equals(type)) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.number3_press);
        } else if ("zedge.live.wallpaper.unlock_type_number4".equals(type)) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.number4_press);
        }  else {
            //自定义的样式
            File themePath = new File("/sdcard/shapeRoot/" + type);
            if(themePath.exists()&&themePath.isDirectory()){
                bmp = BitmapFactory.decodeFile(themePath.getAbsoluteFile() + File.separator + "normal.png");
            }
        }
        return bmp;
    }

    /**
     * Only the four numbered pattern types have their own line colour resource. Every other type,
     * including pattern_default, pattern_normal and custom ones, falls back to
     * unlock_btn_number_normal_backdel_color.
     */
    private int getLineColor(String type){
        int colorId=0;
        if ("zedge.live.wallpaper.unlock_type_pattern1".equals(type)) {
            colorId = R.color.unlock_btn_pattern1_common_line;
        } else if ("zedge.live.wallpaper.unlock_type_pattern2".equals(type)) {
            colorId = R.color.unlock_btn_pattern2_common_line;
        } else if ("zedge.live.wallpaper.unlock_type_pattern3".equals(type)) {
            colorId = R.color.unlock_btn_pattern3_common_line;
        } else if ("zedge.live.wallpaper.unlock_type_pattern4".equals(type)) {
            colorId = R.color.unlock_btn_pattern4_common_line;
        } else{
            colorId = R.color.unlock_btn_number_normal_backdel_color;
        }
        // Resolves the resource id to an actual colour int before it is passed to drawPatternView.
        return context.getResources().getColor(colorId);
    }

    /**
     * Null when neither the cached file nor a renderer produced an image.
     */
    public Drawable getSavedDrawable() {
        return savedDrawable;
    }

    public String getType() {
        return type;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public boolean isCurrentType() {
        return currentType;
    }

    /**
     * The only place currentType changes; callers mark the selected style here.
     */
    public void setIsCurrentType(boolean currentType) {
        this.currentType = currentType;
    }

    /**
     * Debug text is labelled IconImageBean and leaves out the drawable, unlockType and the current
     * flag.
     */
    @Override
    public String toString() {
        return "IconImageBean{" +
                "mContext=" + context +
                ", type='" + type + '\'' +
                ", commoneLineColor=" + commonLineColor +
                ", errorLineColor=" + errorLineColor +
                '}';
    }
}
