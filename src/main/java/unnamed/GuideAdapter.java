/*
 * A RecyclerView adapter over a list of GuideItem that the caller supplies. onCreateViewHolder
 * ignores the view type, so every item inflates the same card layout and shows its text. Clicking
 * an item of type 1 asks PermissionHelper to open notification access for the stored activity.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.ArrayList;

/**
 * Cards shown on the lock-screen preview (PreviewLockFragment). Type 1 is the notification-access
 * card: tapping it opens the system notification-listener settings.
 */
public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideHolder> {

    public static class GuideItem {
        public String text;
        public int type;
    }

    private final ArrayList<GuideItem> items;
    private final Activity activity;

    public GuideAdapter(ArrayList<GuideItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public GuideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_card, parent, false);
        return new GuideHolder(view);
    }

    @Override
    public void onBindViewHolder(GuideHolder holder, int position) {
        // Made final so the click listener can capture this position's item.
        final GuideItem item = items.get(position);
        holder.textView.setText(item.text);
        // A new listener is set on every bind: holders are recycled, so a listener left from an
        // earlier bind would act on the old item's type.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other type, or a null activity, makes the click do nothing.
                if (item.type == 1 && activity != null) {
                    PermissionHelper.requestNotificationPermission(activity);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return items == null ? 0 : items.size();
    }

    static class GuideHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        GuideHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_guide_card_text);
        }
    }
}
