package unnamed;

import android.content.Context;
import android.content.Intent;

import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;

/**
 * MIUI keeps the draw-over-apps switch in its own permission editor.
 */
public class PermissionNavigator {

    /**
     * Opens MIUI's permission editor for this app (the newer editor first, then the older one);
     * on other systems, or when neither opens, the app details page.
     */
    public static void toPermissionEditorActivity(Context context) {
        String[] editors = {
                "com.miui.permcenter.permissions.PermissionsEditorActivity",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"};
        for (String editor : editors) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", editor);
            intent.putExtra("extra_pkgname", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                // not this MIUI version; try the next editor
            }
        }
        WallpaperApplication.showInstalledAppDetails(context, context.getPackageName(), 0);
    }
}
