/*
 * Adds half a gap on the inner side of each thumbnail-type item in a two-column grid. Other view
 * types get no offset.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private int lastPosition = -1;
	private int spacing;

	public SpacingItemDecoration(int spacing) {
		this.spacing = spacing;
	}
    
    @Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		int position = parent.getChildAdapterPosition(view);

		// Views without an adapter position, such as ones being removed, get no offset.
		if (position < 0)
			return;

		int itemType = parent.getAdapter().getItemViewType(position);

		if (itemType == 100 || itemType == 103 || itemType == 104 || itemType == 102 || itemType == 105) {
			// The column comes from position parity. With spacing 10, even positions get right 5
			// and odd ones left 5, making a 10 px gap.
			int column = position % 2;
			if (column == 0) {
				outRect.right = spacing / 2;
			} else if (column == 1) {
				outRect.left = spacing / 2;
			}
		}
	}
}
