/*
 * Feeds the grid of unlock button styles: each cell inflates item_unlock_style only when no
 * recycled view is passed in, then shows that style's saved drawable. The selection frame is shown
 * only for a style whose isCurrentType() is true.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.List;

/**
 * The grid of unlock button styles (SelectPwdBtnStyleActivity): each cell shows the style's
 * preview drawable, and the current style is framed.
 */
public class UnlockStyleAdapter extends BaseAdapter {

    private final Context context;
    private final List<UnlockIconBean> styles;

    public UnlockStyleAdapter(Context context, List<UnlockIconBean> styles) {
        this.context = context;
        this.styles = styles;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells and getItem and getView never
        // index it.
        return styles == null ? 0 : styles.size();
    }

    @Override
    public UnlockIconBean getItem(int position) {
        return styles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_unlock_style, parent, false);
        }
        UnlockIconBean style = styles.get(position);
        ImageView preview = (ImageView) convertView.findViewById(R.id.iv_unlock_style_preview);
        preview.setImageDrawable(style.getSavedDrawable());
        // Both visibilities are set because a recycled cell may still show the frame from the
        // style it held before.
        convertView.findViewById(R.id.v_unlock_style_selected)
                .setVisibility(style.isCurrentType() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
