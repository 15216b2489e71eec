package com.talmenix.zedge.wallpaper.maker.themes;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A stand-in for the device's EGL in the test host. Before its GL thread, libGDX asks EGL once,
 * in AndroidGraphics.checkGL20 (EGLContext.getEGL(), a display, initialize, a config with
 * EGL_RENDERABLE_TYPE = ES 2, terminate). Robolectric loads javax.microedition.khronos.egl from the
 * plain class path, where the native EGLImpl cannot start and no shadow reaches it, so this answers
 * that one question as a device with an OpenGL ES 2 config does. GLSurfaceView's own EGL work runs
 * on the GL thread, which waits for a surface Robolectric never creates: nothing is drawn, and
 * Robolectric's GLSurfaceView shadow ends those threads after each test. (A live wallpaper engine
 * does give its GL view a surface; that GL thread then stops at EGL, printing the error.)
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowDeviceEgl {

    /** The device has an OpenGL ES 2 config. */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
