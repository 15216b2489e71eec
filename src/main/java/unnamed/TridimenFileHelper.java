package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of 3D scenes. A downloaded scene is a zip of layer images (png, jpg, jpeg or webp) unpacked
 * into a folder; each file is named by its depth, 1 the background and higher numbers nearer, and
 * at most MAX_LAYERS are used. A custom scene is a JSON array of Layer3dBean.
 */
public class TridimenFileHelper {
    private static final String TAG = "TridimenFileHelper";
    /** The screens' parallax tables have six entries, so a scene holds at most six layers. */
    public static final int MAX_LAYERS = 6;
    /** Layers of a downloaded scene cover the canvas with this margin, so tilting shows no edge. */
    private static final float OVERSCAN = 1.1f;

    public static SrcListBackground creatTridimenFromRegularResource(String dir, Context context) {
        return fromFolder(dir, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }

    /**
     * Lays the scene out on a canvas of the screen's shape that is height pixels high.
     */
    public static SrcListBackground creatTridimenFromRegularResourceForPreview(String dir, Context context, int height) {
        int width = Math.round(height * DisplayUtils.getScreenWidth(context) / (float) DisplayUtils.getScreenHeight(context));
        return fromFolder(dir, width, height);
    }

    private static SrcListBackground fromFolder(String dir, int canvasWidth, int canvasHeight) {
        List<Layer3dBean> beans = new ArrayList<>();
        for (File file : layerFiles(dir)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                continue;
            }
            Layer3dBean bean = new Layer3dBean();
            bean.path = file.getAbsolutePath();
            bean.width = options.outWidth;
            bean.height = options.outHeight;
            bean.scale = Math.max(canvasWidth / (float) bean.width, canvasHeight / (float) bean.height) * OVERSCAN;
            bean.x = (canvasWidth - bean.width) / 2;
            bean.y = (canvasHeight - bean.height) / 2;
            // Files run from the background up, the scene lists the top layer first.
            beans.add(0, bean);
        }
        SrcListBackground scene = new SrcListBackground(beans);
        scene.canvasWidth = canvasWidth;
        scene.canvasHeight = canvasHeight;
        return scene;
    }

    private static boolean isLayerImage(String name) {
        String lower = name.toLowerCase();
        return !lower.startsWith(".") && (lower.endsWith(".png") || lower.endsWith(".jpg")
                || lower.endsWith(".jpeg") || lower.endsWith(".webp"));
    }

    private static int depthOf(File file) {
        String digits = file.getName().replaceAll("^\\D*(\\d*).*$", "$1");
        return digits.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(digits);
    }

    /**
     * The layer images of a folder from the background up, at most MAX_LAYERS.
     */
    private static List<File> layerFiles(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        List<File> images = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && isLayerImage(file.getName())) {
                images.add(file);
            }
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byDepth = Integer.compare(depthOf(a), depthOf(b));
                return byDepth != 0 ? byDepth : a.getName().compareTo(b.getName());
            }
        });
        return images.size() > MAX_LAYERS ? images.subList(0, MAX_LAYERS) : images;
    }

    /**
     * Downloads the scene's zip from url (progress 0-100 to progressHandler as msg.what) and
     * unpacks its layer images into destDir. The folder appears only once complete, because the
     * preview treats an existing folder as downloaded. Unless overwrite is set, a folder that
     * already holds layers is kept as it is.
     */
    public static boolean requestSaveZIPFile(Handler progressHandler, String url, String destDir, Context context,
                                             MediaAdItem wallpaper, boolean overwrite) {
        File dest = new File(destDir);
        if (!overwrite && !layerFiles(destDir).isEmpty()) {
            return true;
        }
        File temp = new File(context.getCacheDir(), "3d_" + wallpaper.getPhotoId());
        try {
            byte[] zip = HttpBitmapLoader.getFileByte(url, progressHandler);
            if (zip == null) {
                return false;
            }
            deleteFolder(temp);
            if (unzipLayers(zip, temp) == 0) {
                throw new IOException("no layer image in " + url);
            }
            deleteFolder(dest);
            dest.getParentFile().mkdirs();
            if (!temp.renameTo(dest)) {
                throw new IOException("cannot move the layers to " + destDir);
            }
            if (progressHandler != null) {
                progressHandler.sendEmptyMessage(100);
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "3D wallpaper " + wallpaper.getPhotoId() + " not saved", e);
            deleteFolder(temp);
            return false;
        }
    }

    /**
     * Writes the zip's layer images flat into dir (folders inside the zip are ignored) and returns
     * how many there were.
     */
    private static int unzipLayers(byte[] zip, File dir) throws IOException {
        dir.mkdirs();
        int count = 0;
        byte[] buffer = new byte[8192];
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
                if (entry.isDirectory() || !isLayerImage(name)) {
                    continue;
                }
                FileOutputStream out = new FileOutputStream(new File(dir, name));
                try {
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
                count++;
            }
        } finally {
            in.close();
        }
        return count;
    }

    private static void deleteFolder(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }

    /**
     * The scene as the JSON kept in settings_custom_3d_json and handed to the live wallpaper.
     */
    public static String getJSONArrayStringFromWallpaperBean(SrcListBackground scene) {
        JSONArray array = new JSONArray();
        try {
            for (Layer3dBean bean : scene.layers) {
                array.put(new JSONObject().put("path", bean.path).put("x", bean.x).put("y", bean.y)
                        .put("width", bean.width).put("height", bean.height).put("scale", (double) bean.scale));
            }
        } catch (JSONException e) {
            Log.w(TAG, "layer not written", e);
        }
        return array.toString();
    }

    public static List<Layer3dBean> createSrcListFromJson(String json) {
        List<Layer3dBean> beans = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return beans;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Layer3dBean bean = new Layer3dBean();
                bean.path = object.getString("path");
                bean.x = object.optInt("x");
                bean.y = object.optInt("y");
                bean.width = object.getInt("width");
                bean.height = object.getInt("height");
                bean.scale = (float) object.optDouble("scale", 1);
                beans.add(bean);
            }
        } catch (JSONException e) {
            Log.w(TAG, "3D scene JSON not read", e);
        }
        return beans;
    }
}
