/*
 * Shows a two-button alert. Rate logs an analytics event and opens the app's store listing, and
 * Later logs a different event and dismisses the alert. The listing is tried first through a
 * market: URI and then through the web store address, and a toast appears when neither can be
 * opened.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.flurry.android.FlurryAgent;
import com.talmenix.zedge.wallpaper.maker.themes.R;

/**
 * Asks the user to rate the app (MainActivity shows it once after a wallpaper was saved). "Rate"
 * opens the app's store page, in the store app when there is one, else in the browser.
 */
public class RateDialog {

    public static RateDialog build() {
        return new RateDialog();
    }

    public void showRateDialog(final Activity activity) {
        // A missing or finishing activity gets no dialog, since its window is no longer a place to
        // show one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.shell_rate_title)
                .setMessage(R.string.shell_rate_message)
                .setPositiveButton(R.string.shell_rate_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FlurryAgent.logEvent("rate_dialog_rate");
                        openStorePage(activity);
                    }
                })
                .setNegativeButton(R.string.shell_rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FlurryAgent.logEvent("rate_dialog_later");
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void openStorePage(Activity activity) {
        String pkg = activity.getPackageName();
        // The package name makes the listing this app's own; only ActivityNotFoundException,
        // thrown when no installed app handles the intent, triggers the fallback.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            } catch (ActivityNotFoundException ignore) {
                // Reached only when neither the market URI nor the web address has a handler.
                ToastUtil.showToast(activity, activity.getString(R.string.shell_no_store));
            }
        }
    }
}
