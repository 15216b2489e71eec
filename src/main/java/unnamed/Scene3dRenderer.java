package unnamed;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws a 3D scene: its layer images stacked, background at the back, each moved by the parallax
 * offset its screen gives through layers.get(i).setThisPosition. The scene's canvas is fitted to
 * the surface by height and centred across.
 * Threads: the scene is set on the UI thread, textures live on the GL thread (loaded on the first
 * frame that needs them, freed there too).
 */
public class Scene3dRenderer implements ApplicationListener {
    private static final String TAG = "Scene3dRenderer";

    /** Top layer first, background last, as in SrcListBackground. */
    public final List<Layer> layers = new CopyOnWriteArrayList<>();

    private final Context context;
    private final List<Texture> retired = new CopyOnWriteArrayList<>();
    private volatile int canvasWidth;
    private volatile int canvasHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private SpriteBatch batch;
    private OrthographicCamera camera;

    public Scene3dRenderer(Context context) {
        this(context, null);
    }

    public Scene3dRenderer(Context context, SrcListBackground scene) {
        this.context = context;
        setScene(scene);
    }

    public static class Layer {
        final String path;
        final float x, y, width, height, scale;
        volatile float offsetX, offsetY;
        Texture texture;
        boolean failed;

        Layer(Layer3dBean bean) {
            path = bean.path;
            x = bean.x;
            y = bean.y;
            width = bean.width;
            height = bean.height;
            scale = bean.scale;
        }

        /**
         * The parallax offset in canvas pixels, y upwards.
         */
        public void setThisPosition(float x, float y) {
            offsetX = x;
            offsetY = y;
        }
    }

    /**
     * Shows the scene laid out from a downloaded resource folder for a preview previewHeight
     * pixels high.
     */
    public void updateWallpaper(String localDir, int previewHeight) {
        setScene(TridimenFileHelper.creatTridimenFromRegularResourceForPreview(localDir, context, previewHeight));
    }

    public void setScene(SrcListBackground scene) {
        List<Layer> next = new ArrayList<>();
        if (scene != null) {
            for (Layer3dBean bean : scene.layers) {
                next.add(new Layer(bean));
            }
        }
        canvasWidth = scene != null && scene.canvasWidth > 0 ? scene.canvasWidth : DisplayUtils.getScreenWidth(context);
        canvasHeight = scene != null && scene.canvasHeight > 0 ? scene.canvasHeight : DisplayUtils.getScreenHeight(context);
        synchronized (layers) {
            for (Layer old : layers) {
                if (old.texture != null) {
                    retired.add(old.texture);
                }
            }
            layers.clear();
            layers.addAll(next);
        }
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
    }

    @Override
    public void resize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        camera.setToOrtho(false, width, height);
    }

    private void load(Layer layer) {
        try {
            Texture texture = new Texture(new FileHandle(new File(layer.path)));
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            synchronized (layers) {
                layer.texture = texture;
                // The scene may have been replaced while the image loaded.
                if (!layers.contains(layer)) {
                    retired.add(texture);
                }
            }
        } catch (GdxRuntimeException e) {
            layer.failed = true;
            Log.w(TAG, "layer image not loaded: " + layer.path, e);
        }
    }

    @Override
    public void render() {
        while (!retired.isEmpty()) {
            retired.remove(0).dispose();
        }
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (surfaceHeight == 0 || canvasHeight == 0) {
            return;
        }
        float fit = surfaceHeight / (float) canvasHeight;
        float left = (surfaceWidth - canvasWidth * fit) / 2f;
        Layer[] scene = layers.toArray(new Layer[0]);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        for (int i = scene.length - 1; i >= 0; i--) {
            Layer layer = scene[i];
            if (layer.texture == null && !layer.failed) {
                load(layer);
            }
            if (layer.texture == null) {
                continue;
            }
            float w = layer.width * layer.scale * fit;
            float h = layer.height * layer.scale * fit;
            float centerX = left + (layer.x + layer.width / 2f + layer.offsetX) * fit;
            float centerY = (layer.y + layer.height / 2f + layer.offsetY) * fit;
            batch.draw(layer.texture, centerX - w / 2f, centerY - h / 2f, w, h);
        }
        batch.end();
    }

    @Override
    public void pause() {
        // Nothing to keep: textures made from files are managed, libGDX reloads them with the
        // new GL context.
    }

    @Override
    public void resume() {
        // See pause: the managed textures are back already.
    }

    @Override
    public void dispose() {
        for (Layer layer : layers) {
            if (layer.texture != null) {
                layer.texture.dispose();
                layer.texture = null;
            }
        }
        while (!retired.isEmpty()) {
            retired.remove(0).dispose();
        }
        if (batch != null) {
            batch.dispose();
        }
    }
}
