/*
 * Two view types cover four notificationTypes: the ad holder is a bare container filled in code,
 * and the row holder serves the tip, the placeholder and notifications, which differ only in what
 * bindRow shows. The adapter shares its item list with the owner and removes from it in place.
 * SwipeTouchListener asks this adapter which row is under the finger and how far that row may
 * slide.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ScreenLock3dActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ScreenLockActivity;
import com.talmenix.zedge.wallpaper.maker.themes.service.NotificationMonitorService;

import java.util.List;

/**
 * The lock screen's notification list (the drop-down). Rows by notificationType: 1 an ad (AdMob
 * banner or native), 3 the tip to enable notification access, 4 the "no message" placeholder, any
 * other a notification. A notification or the tip swipes left to show a delete button
 * (itemTouchListener, added by the owner to the RecyclerView); deleting removes it from the list,
 * clears the notification in the system, and tells the NotificationRemoveListener. Tapping a
 * notification opens it and makes the lock screen give way (its openNotification), tapping the tip
 * opens the notification access settings.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SwipeTouchListener.SwipeTargetProvider {

    /**
     * Called after a delete, once the list and the display have changed.
     */
    public interface NotificationRemoveListener {
        void onItemRemoved();
    }

    private static final int VIEW_AD = 1;
    private static final int VIEW_ROW = 2;

    /**
     * The owner's list, which a delete changes directly.
     */
    private final List<NotificationItem> items;
    private final Context context;
    private final RecyclerView recyclerView;
    private final NotificationRemoveListener removeListener;
    /**
     * Does nothing until the owner adds it to the RecyclerView.
     */
    public final RecyclerView.OnItemTouchListener itemTouchListener;

    public NotificationAdapter(List<NotificationItem> items, Context context, RecyclerView recyclerView,
                               NotificationRemoveListener removeListener) {
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerView;
        this.removeListener = removeListener;
        this.itemTouchListener = new SwipeTouchListener(context, this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 1 gets the ad holder; the tip (3), the placeholder (4) and notifications all
        // bind as rows.
        return items.get(position).notificationType == 1 ? VIEW_AD : VIEW_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_AD) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdHolder(container);
        }
        return new RowHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lock_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationItem item = items.get(position);
        if (holder instanceof AdHolder) {
            bindAd((FrameLayout) holder.itemView, item);
        } else {
            bindRow((RowHolder) holder, item);
        }
    }

    private void bindAd(FrameLayout container, NotificationItem item) {
        // A recycled container may still hold the previous ad.
        container.removeAllViews();
        if (item.admobNativeAd != null) {
            // A native ad takes precedence when both are set.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                    .inflate(R.layout.admob_screenlock_native_ad, container, false);
            AdViewPopulator.populateUnifiedNativeAdView(item.admobNativeAd, adView);
            container.addView(adView);
        } else if (item.admobBanner != null) {
            // A View can have only one parent, and adding the banner while it is still attached
            // elsewhere throws IllegalStateException.
            ViewParent parent = item.admobBanner.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(item.admobBanner);
            }
            container.addView(item.admobBanner);
        }
    }

    private void bindRow(final RowHolder holder, final NotificationItem item) {
        // a recycled row comes back closed
        holder.itemView.scrollTo(0, 0);
        // The placeholder hides its delete button, so getHorizontalRange gives it 0 and it cannot
        // swipe; with no click listener it does nothing when tapped.
        if (item.notificationType == 4) {
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(R.string.lock_core_no_notification);
            holder.text.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.content.setOnClickListener(null);
            return;
        }
        // Restores what a placeholder bind may have hidden on this recycled holder.
        holder.delete.setVisibility(View.VISIBLE);
        holder.title.setText(item.titleText);
        holder.text.setVisibility(View.VISIBLE);
        holder.text.setText(item.contentText);
        holder.icon.setVisibility(View.VISIBLE);
        // Icon order: the notification's own bitmap, then the app's icon from its package, then
        // the system default.
        if (item.icon != null) {
            holder.icon.setImageBitmap(item.icon);
        } else if (item.packageName != null) {
            holder.icon.setImageDrawable(WallpaperUtils.getPackageIcon(context, item.packageName));
        } else {
            holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A notification without a pendingIntent does nothing when tapped.
                if (item.notificationType == 3) {
                    PermissionHelper.requestNotificationPermission(context);
                } else if (item.pendingIntent != null) {
                    try {
                        // A cancelled intent is only logged; the lock screen still makes way
                        // below.
                        item.pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                    // the lock screen makes way: without a password it goes, else the password page shows
                    if (context instanceof ScreenLockActivity) {
                        ((ScreenLockActivity) context).openNotification();
                    } else if (context instanceof ScreenLock3dActivity) {
                        ((ScreenLock3dActivity) context).openNotification();
                    }
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Found by item, not by the bound position, since earlier deletes shift positions;
                // a second tap after removal finds -1 and returns.
                int position = items.indexOf(item);
                if (position < 0) {
                    return;
                }
                items.remove(position);
                NotificationMonitorService.cancel(item);
                // Rebinds every row, so each row's scrollTo(0, 0) closes any that are open.
                notifyDataSetChanged();
                if (removeListener != null) {
                    removeListener.onItemRemoved();
                }
            }
        });
    }

    /**
     * findChildViewUnder returns null when no row is under the point.
     */
    @Override
    public View findTargetView(float x, float y) {
        return recyclerView.findChildViewUnder(x, y);
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View targetView) {
        return recyclerView.getChildViewHolder(targetView);
    }

    /**
     * Only notifications and the tip swipe: as far as their delete button is wide.
     */
    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        // Reads the declared layout width of the button, so the range is the fixed width set in
        // item_lock_notification.
        if (holder instanceof RowHolder && ((RowHolder) holder).delete.getVisibility() == View.VISIBLE) {
            return ((RowHolder) holder).delete.getLayoutParams().width;
        }
        return 0;
    }

    /**
     * The ad content is added in bindAd, not at creation.
     */
    static class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the row's subviews so that each bind skips the lookups.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final View content;
        final ImageView icon;
        final TextView title;
        final TextView text;
        final TextView delete;

        RowHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_lock_notification_content);
            icon = (ImageView) itemView.findViewById(R.id.iv_lock_notification_icon);
            title = (TextView) itemView.findViewById(R.id.tv_lock_notification_title);
            text = (TextView) itemView.findViewById(R.id.tv_lock_notification_text);
            delete = (TextView) itemView.findViewById(R.id.tv_lock_notification_delete);
        }
    }
}
