/*
 * Renders a full-screen picture through a custom shader that bends it around up to eight expanding
 * rings. Touches write a position and start time into a small ring buffer under a lock. Each
 * frame, render turns start times into ages, marks expired or unused slots as -1 and uploads that
 * copy as a uniform array. create must run first, since it builds the shader, batch and texture
 * that resize and render use.
 */
package unnamed;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * The ripple wallpaper: a picture (the file given, or plain water blue without one) filling the
 * screen, on which every touch starts a ring of waves that spreads out and fades within three
 * seconds. Touches come through the input processor or, from a view lying on top, through
 * touchDown, which may be called from any thread.
 */
public class RippleBackground extends InputAdapter implements ApplicationListener {
    /**
     * Size of the shader's ripple array; a ninth touch overwrites the oldest slot through
     * nextRipple.
     */
    private static final int MAX_RIPPLES = 8;
    /**
     * Seconds; render reports older ripples as free, and the shader's fade factor 1 - age/3
     * reaches zero at this age.
     */
    private static final float RIPPLE_LIFE = 3f;

    /**
     * Dividing by u_screen gives v_screen from 0 to 1 across the surface with y up, matching the
     * fractions touchDown stores.
     */
    private static final String VERTEX_SHADER = "attribute vec4 a_position;\n"
            + "attribute vec4 a_color;\n"
            + "attribute vec2 a_texCoord0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "uniform vec2 u_screen;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "varying vec2 v_screen;\n"
            + "void main() {\n"
            + "  v_color = a_color;\n"
            + "  v_texCoords = a_texCoord0;\n"
            + "  v_screen = a_position.xy / u_screen;\n"
            + "  gl_Position = u_projTrans * a_position;\n"
            + "}\n";

    // Each ripple is (x, y, age) in screen units, y up; an age below 0 marks a free slot. Behind
    // the wave front lies a band of rings that displaces the picture and lightens the crests.
    private static final String FRAGMENT_SHADER = "#ifdef GL_ES\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "varying vec2 v_screen;\n"
            + "uniform sampler2D u_texture;\n"
            + "uniform vec3 u_ripples[" + MAX_RIPPLES + "];\n"
            + "uniform float u_aspect;\n"
            + "uniform vec2 u_uvScale;\n"
            + "void main() {\n"
            + "  vec2 offset = vec2(0.0);\n"
            + "  float light = 0.0;\n"
            + "  for (int i = 0; i < " + MAX_RIPPLES + "; i++) {\n"
            + "    float age = u_ripples[i].z;\n"
            + "    if (age >= 0.0) {\n"
            + "      vec2 d = v_screen - u_ripples[i].xy;\n"
            + "      d.x *= u_aspect;\n"
            + "      float band = length(d) - age * 0.45;\n"
            + "      if (band < 0.0 && band > -0.12) {\n"
            + "        float fade = (1.0 - age / " + RIPPLE_LIFE + ") * (1.0 + band / 0.12);\n"
            + "        float wave = sin(band * 110.0) * 0.01 * fade;\n"
            + "        offset += normalize(d + vec2(0.00001)) * wave;\n"
            + "        light += wave * 6.0;\n"
            + "      }\n"
            + "    }\n"
            + "  }\n"
            + "  vec2 uv = v_texCoords + vec2(offset.x / u_aspect, -offset.y) * u_uvScale;\n"
            + "  vec4 color = texture2D(u_texture, uv);\n"
            + "  gl_FragColor = v_color * vec4(color.rgb + light, color.a);\n"
            + "}\n";

    /**
     * Absolute file path; null or empty selects the generated blue gradient.
     */
    private final String imagePath;
    /**
     * Per slot x, y and start time; touchDown writes it and render reads it, both while holding
     * this array's lock.
     */
    private final float[] ripples = new float[MAX_RIPPLES * 3];
    /**
     * The per-frame copy handed to the shader, with ages in place of start times; used only inside
     * render.
     */
    private final float[] rippleUniform = new float[MAX_RIPPLES * 3];
    private int nextRipple = 0;
    /**
     * Rendered seconds summed from frame deltas, so ripple ages advance only while frames are
     * drawn.
     */
    private volatile float elapsed = 0f;
    /**
     * Volatile because touchDown may read these from another thread.
     */
    private volatile int width = 0, height = 0;

    private SpriteBatch batch;
    private ShaderProgram shader;
    private Texture texture;
    /**
     * The texture region shown, in texels, set by resize.
     */
    private int srcX, srcY, srcWidth, srcHeight;

    public RippleBackground() {
        this(null);
    }

    public RippleBackground(String imagePath) {
        this.imagePath = imagePath;
        for (int i = 0; i < MAX_RIPPLES; i++) {
            // A start of -1 marks a slot as never used.
            ripples[i * 3 + 2] = -1f;
        }
    }

    @Override
    public void create() {
        shader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (!shader.isCompiled()) {
            throw new GdxRuntimeException("ripple shader: " + shader.getLog());
        }
        // One sprite of capacity is enough, since each frame draws one full-screen quad.
        batch = new SpriteBatch(1, shader);
        texture = loadTexture();
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Gdx.input.setInputProcessor(this);
        // Called here so the crop region and projection exist before the first render.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    private Texture loadTexture() {
        if (imagePath != null && imagePath.length() > 0) {
            FileHandle file = Gdx.files.absolute(imagePath);
            if (file.exists()) {
                try {
                    return new Texture(file);
                } catch (GdxRuntimeException e) {
                    // A picture that fails to load falls through to the gradient.
                    Gdx.app.error("RippleBackground", "cannot read " + imagePath, e);
                }
            }
        }
        // Without a picture: water blue, lighter towards the top.
        Pixmap pixmap = new Pixmap(1, 64, Pixmap.Format.RGBA8888);
        // A 1x64 column stretched over the screen gives a vertical gradient; row 0 (t = 0) is the
        // lightest colour (0.25, 0.60, 0.85), and row 63 is (0.10, 0.35, 0.65).
        for (int y = 0; y < 64; y++) {
            float t = y / 63f;
            pixmap.setColor(0.10f + 0.15f * (1 - t), 0.35f + 0.25f * (1 - t), 0.65f + 0.2f * (1 - t), 1f);
            pixmap.drawPixel(0, y);
        }
        Texture plain = new Texture(pixmap);
        // The pixels are already in the texture, so the pixmap is disposed.
        pixmap.dispose();
        return plain;
    }

    /** The picture is scaled to cover the screen and centred; what sticks out is cut off. */
    @Override
    public void resize(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
        // Before create has made the texture, or at a zero size, only the size is kept; create
        // calls resize again afterwards.
        if (texture == null || newWidth == 0 || newHeight == 0) {
            return;
        }
        // The larger ratio makes the picture cover the screen; e.g. a 2000x2000 picture on a
        // 1000x500 screen gives scale 0.5, a 2000x1000 region, srcX 0 and srcY 500.
        float scale = Math.max(newWidth / (float) texture.getWidth(), newHeight / (float) texture.getHeight());
        srcWidth = Math.round(newWidth / scale);
        srcHeight = Math.round(newHeight / scale);
        srcX = (texture.getWidth() - srcWidth) / 2;
        srcY = (texture.getHeight() - srcHeight) / 2;
        batch.getProjectionMatrix().setToOrtho2D(0, 0, newWidth, newHeight);
    }

    @Override
    public void render() {
        elapsed += Gdx.graphics.getDeltaTime();
        // The lock is held only while copying, so touchDown is never kept waiting for the drawing.
        synchronized (ripples) {
            for (int i = 0; i < MAX_RIPPLES; i++) {
                float start = ripples[i * 3 + 2];
                float age = elapsed - start;
                // A start of -1 fails the first test; e.g. at elapsed 5, a start of 1 gives age 4,
                // which is over the limit, so that slot goes to the shader as -1.
                boolean alive = start >= 0f && age < RIPPLE_LIFE;
                rippleUniform[i * 3] = ripples[i * 3];
                rippleUniform[i * 3 + 1] = ripples[i * 3 + 1];
                rippleUniform[i * 3 + 2] = alive ? age : -1f;
            }
        }
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        shader.setUniformf("u_screen", width, height);
        // With a zero height the aspect falls back to 1, which avoids a division by zero.
        shader.setUniformf("u_aspect", height == 0 ? 1f : width / (float) height);
        // Turns screen-fraction offsets into fractions of the whole texture; e.g. a 2000x1000
        // region of a 2000x2000 texture gives (1, 0.5).
        shader.setUniformf("u_uvScale", srcWidth / (float) texture.getWidth(), srcHeight / (float) texture.getHeight());
        // In the shader a ripple's front lies at radius age*0.45 screen heights, with x scaled by
        // the aspect so rings stay round, and rings fill the 0.12 band inside it. At age 1 the
        // rings span 0.33 to 0.45 with strength 0.67 at the front, falling to 0 at the inner edge.
        // The offset's y is negated before sampling.
        shader.setUniform3fv("u_ripples", rippleUniform, 0, rippleUniform.length);
        batch.draw(texture, 0, 0, width, height, srcX, srcY, srcWidth, srcHeight, false, false);
        batch.end();
    }

    /** Starts a ripple at a screen position (pixels, y down). */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Width and height are read once, so the zero test and both divisions use the same pair
        // even if resize runs meanwhile.
        int w = width, h = height;
        if (w == 0 || h == 0) {
            return false;
        }
        synchronized (ripples) {
            // Pixel positions become screen fractions with y flipped upward; e.g. a touch at (540,
            // 480) on 1080x1920 gives (0.5, 0.75).
            ripples[nextRipple * 3] = screenX / (float) w;
            ripples[nextRipple * 3 + 1] = 1f - screenY / (float) h;
            // The start time is stored; render turns it into the age. It is never negative.
            ripples[nextRipple * 3 + 2] = elapsed;
            // Wraps at eight, reusing the oldest slot.
            nextRipple = (nextRipple + 1) % MAX_RIPPLES;
        }
        return true;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Each resource is checked on its own, since create may have stopped before making all
        // three.
        if (batch != null) {
            batch.dispose();
        }
        if (shader != null) {
            shader.dispose();
        }
        if (texture != null) {
            texture.dispose();
        }
    }
}
