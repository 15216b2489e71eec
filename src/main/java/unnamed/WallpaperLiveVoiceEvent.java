package unnamed;

/**
 * Posted by the settings screen when the sound of the video live wallpaper is switched on or off.
 */
public class WallpaperLiveVoiceEvent {
    private final boolean voiceOn;

    public WallpaperLiveVoiceEvent(boolean voiceOn) {
        this.voiceOn = voiceOn;
    }

    public boolean isVoiceOn() {
        return voiceOn;
    }
}
