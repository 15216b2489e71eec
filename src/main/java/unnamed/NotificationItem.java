/*
 * Serializable record of one status-bar notification: key, source package, texts, icon, tap intent
 * and the original StatusBarNotification. It can also hold an AdMob ad and a slot index. Equality
 * looks only at notificationType, slotIndex and the two texts; key, tag, packageName and the
 * remaining fields play no part.
 */
package unnamed;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.Serializable;

public class NotificationItem implements Serializable {
    public String key;
    public String tag;
    public boolean ongoing;
    public String packageName;
    public int notificationType;
    public String titleText;
    public String contentText;
    public Bitmap icon;
    public PendingIntent pendingIntent;
    public StatusBarNotification statusBarNotification;
    public AdView admobBanner;
    public UnifiedNativeAd admobNativeAd;
    public int slotIndex;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        NotificationItem item = (NotificationItem) o;
        boolean isEqual;
        // Items with different types are never equal, whatever their other fields.
        if (notificationType != item.notificationType) {
            isEqual = false;
        } else if (notificationType == 1) {
            // items of type 1 are always treated as equal
            isEqual = true;
        } else {
            // Otherwise slot and both texts must match. For example, type 2 and slot 0 with equal
            // titles but contents "x" and null gives false.
            isEqual = true;
            if (item.slotIndex != slotIndex) {
                isEqual = false;
            }
            if (!textEquals(item.titleText, titleText)) {
                isEqual = false;
            }
            if (!textEquals(item.contentText, contentText)) {
                isEqual = false;
            }
        }
        return isEqual;
    }

    /**
     * Null-aware comparison: two nulls are equal, and a null and a non-null are not.
     */
    public boolean textEquals(String text1, String text2) {
        return text1 == null ? text2 == null : text1.equals(text2);
    }
}
