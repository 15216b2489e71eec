// Stand-in for com.google.vr.sdk.widgets.pano.VrPanoramaEventListener (Google VR SDK panowidget, not
// served here): the callbacks of VrPanoramaView; each does nothing unless the app overrides it.
package com.google.vr.sdk.widgets.pano;

public class VrPanoramaEventListener {
    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    /** The flat stand-in has no display modes to switch, so VrPanoramaView never calls this. */
    public void onDisplayModeChanged(int newDisplayMode) {
    }
}
