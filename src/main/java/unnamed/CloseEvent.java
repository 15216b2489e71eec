package unnamed;

/**
 * Posted to close AdmobInterstitialNativeAdActivity at any stage.
 */
public class CloseEvent {
}
