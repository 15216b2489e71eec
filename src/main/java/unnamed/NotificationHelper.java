/*
 * Posts the app's notifications. The int overload picks a custom layout and tap target by type:
 * types 1 and 2 announce new wallpapers, type 4 passes swipe and user extras, and types 5 and 6
 * report upload success or failure and remove themselves after three seconds; any other type posts
 * nothing. The two bitmap overloads show a big-picture notice for an ad item or a new theme, and
 * log the display to Flurry inside a session they open and close themselves. Taps go to
 * SplashActivity with a "from" extra naming the notification that was opened.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.flurry.android.FlurryAgent;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SplashActivity;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {
    /**
     * Each type uses a fixed notification id, so posting a type again replaces the notice already
     * shown; types 1 and 2 share id 1 and replace each other.
     */
    public static void send(final Context context, int type) {
        final NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        RemoteViews remoteViews = null;
        switch (type) {
            case 1:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_recommend_wallpaper);
                remoteViews.setTextViewText(R.id.tv_title, context.getText(R.string.notification_new_wallpaper));
                remoteViews.setTextViewText(R.id.tv_btn, context.getText(R.string.now));
                Intent intent = new Intent(context, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "hot_notification");
                // Request code 1 with FLAG_UPDATE_CURRENT reuses any existing pending intent for
                // an equal intent and replaces its extras, so the from value of the latest post
                // wins.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContent(remoteViews).setSmallIcon(R.drawable.ic_small_notification).setAutoCancel(true).setContentIntent(pendingIntent);
                break;
            case 2:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_recommend_wallpaper);
                remoteViews.setTextViewText(R.id.tv_title, context.getText(R.string.new_wallpaper_updated));
                remoteViews.setTextViewText(R.id.tv_btn, context.getText(R.string.now));
                intent = new Intent(context, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "new_notification");
                pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContent(remoteViews).setSmallIcon(R.drawable.ic_small_notification).setAutoCancel(true).setContentIntent(pendingIntent);
                break;
            case 4:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_review_pass_wallpaper);
                intent = new Intent(context, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The from and toWhere extras carry swipe and user to SplashActivity; request code
                // 4 keeps this pending intent apart from the one used by types 1 and 2.
                intent.putExtra("from", "swipe");
                intent.putExtra("toWhere", "user");
                pendingIntent = PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder.setContent(remoteViews).setSmallIcon(R.drawable.ic_small_notification).setAutoCancel(true).setContentIntent(pendingIntent);
                Notification notification = builder.build();
                // Assigning flags replaces every flag the builder set with auto-cancel alone; the
                // notice is posted here and the method returns, skipping the shared post at the
                // end.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                manager.notify(4, notification);
                return;
            case 5:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_upload_success_wallpaper);
                builder.setContent(remoteViews).setSmallIcon(R.drawable.ic_small_notification).setAutoCancel(true);
                // The tap target is an empty intent with no component, registered under request
                // code 1, the same code types 1 and 2 use.
                intent = new Intent();
                pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                // setVisibility and the full-screen intent are applied only from API 21; passing
                // false means the high-priority flag is not set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                    builder.setFullScreenIntent(pendingIntent, false);
                }
                notification = builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                manager.notify(5, notification);
                // A plain thread waits 3000 ms and then cancels id 5, so the success notice
                // disappears after about three seconds; if the thread is interrupted it prints the
                // trace and the notice stays.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            manager.cancel(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
                return;
            case 6:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_upload_success_wallpaper);
                // Reuses the success layout and only replaces the title text with the failure
                // string; id 6 keeps it separate from the success notice.
                remoteViews.setTextViewText(R.id.tv_title, context.getText(R.string.upload_fail));
                builder.setContent(remoteViews).setSmallIcon(R.drawable.ic_small_notification).setAutoCancel(true);
                intent = new Intent();
                pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                    builder.setFullScreenIntent(pendingIntent, false);
                }
                notification = builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                manager.notify(6, notification);
                // Same three-second removal as type 5, aimed at id 6.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            manager.cancel(6);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
                return;
            default:
                // Type 3 and every value not listed end here with nothing posted.
                return;
        }
        // Reached only by types 1 and 2, which break out of the switch instead of returning.
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(1, notification);

    }

    public static void send(Context context, MediaAdItem ad, Bitmap bitmap) {
        // Opens a Flurry session so the show event logged at the end is recorded, and closes it
        // after posting.
        FlurryAgent.onStartSession(context);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setContentText(context.getString(R.string.recommend_content));
        mBuilder.setSmallIcon(R.drawable.app_logo_black);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        // The large icon is decoded from resources on every call; the bitmap argument is used only
        // as the expanded big picture.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
        mBuilder.setLargeIcon(largeIcon);

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBigContentTitle(context.getString(R.string.recommend_title));
        style.setSummaryText(context.getString(R.string.recommend_content));
        style.bigPicture(bitmap);
        mBuilder.setStyle(style);
        mBuilder.setAutoCancel(true);

        Intent intent = new Intent(context, SplashActivity.class);
        // The ad item is passed whole as an extra, so its type must be one Intent.putExtra
        // accepts, such as Serializable or Parcelable.
        intent.putExtra("RecommendWallpaper", ad);
        intent.putExtra("from", "recommend_notification");

        // Request code and notification id 3 are shared with the theme overload below, so a
        // recommendation and a theme notice replace each other, and FLAG_UPDATE_CURRENT swaps in
        // the newer extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);

        manager.notify(3, mBuilder.build());
        FlurryStats.flurryRecommendNotification("show");
        FlurryAgent.onEndSession(context);
    }

    public static void send(Context context, AdItem ad, Bitmap bitmap) {
        FlurryAgent.onStartSession(context);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        // The topic's intro fills both the content text and the summary; its title is the format
        // argument of the title string.
        mBuilder.setContentText(ad.intro);
        mBuilder.setSmallIcon(R.drawable.app_logo_black);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
        mBuilder.setLargeIcon(largeIcon);

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBigContentTitle(context.getString(R.string.new_theme_comming, ad.title));
        style.setSummaryText(ad.intro);
        style.bigPicture(bitmap);
        mBuilder.setStyle(style);
        mBuilder.setAutoCancel(true);

        Intent intent = new Intent(context, SplashActivity.class);
        // Carried under wallpaper_theme instead of RecommendWallpaper, with from set to
        // new_theme_notification, which distinguishes it from the recommendation overload's
        // extras.
        intent.putExtra("wallpaper_theme", ad);
        intent.putExtra("from", "new_theme_notification");

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);

        manager.notify(3, mBuilder.build());
        // Reports through the same flurryRecommendNotification("show") call as the recommendation
        // overload.
        FlurryStats.flurryRecommendNotification("show");
        FlurryAgent.onEndSession(context);
    }


}
