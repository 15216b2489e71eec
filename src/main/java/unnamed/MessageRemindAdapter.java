/*
 * Lists reminder messages in a RecyclerView, each with a status dot, title, content and two action
 * buttons revealed by a horizontal swipe. On attach the adapter registers a SwipeTouchListener and
 * serves as its SwipeTargetProvider. In that role it reports which child lies under a touch and
 * how far the child may slide. The check button marks an item checked and redraws that row; the
 * delete button removes the item.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.ArrayList;
import java.util.List;

public class MessageRemindAdapter extends RecyclerView.Adapter<MessageRemindAdapter.MessageRemindHolder> implements SwipeTouchListener.SwipeTargetProvider{
	/**
	 * The constructor replaces this empty list with its argument, so a null argument makes
	 * getItemCount throw.
	 */
	private List<CheckableTextItem> items = new ArrayList<CheckableTextItem>();
	private Context context;
	private RecyclerView recyclerView;
	
	public MessageRemindAdapter(Context context, List<CheckableTextItem> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public View findTargetView(float x, float y) {
		// Works only after onAttachedToRecyclerView has stored recyclerView.
		return recyclerView.findChildViewUnder(x, y);
	}

	@Override
	public RecyclerView.ViewHolder getChildViewHolder(View targetView) {
		return recyclerView.getChildViewHolder(targetView);
	}

	@Override
	public int getHorizontalRange(RecyclerView.ViewHolder holder) {
		if (holder.itemView instanceof LinearLayout){
			ViewGroup itemView = (ViewGroup) holder.itemView;
			// Swipe distance is the declared width of the second child plus the third, e.g. 80 +
			// 80 = 160 px. MATCH_PARENT or WRAP_CONTENT params contribute -1 or -2. A root that is
			// not a LinearLayout cannot slide.
			return itemView.getChildAt(1).getLayoutParams().width + itemView.getChildAt(2).getLayoutParams().width;
		}
		return 0;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
		// Every attach adds another listener to that RecyclerView.
		this.recyclerView.addOnItemTouchListener(new SwipeTouchListener(this.recyclerView.getContext(), this));
	}

	@Override
	public void onBindViewHolder(final MessageRemindHolder holder, int position) {
		// Checked items show number4_common, unchecked ones number4_press.
		if (items.get(position).isChecked()){
			holder.pointView.setBackgroundResource(R.drawable.number4_common);
		} else {
			holder.pointView.setBackgroundResource(R.drawable.number4_press);
		}
		holder.titleView.setText(items.get(position).getTitle());
		holder.contentView.setText(items.get(position).getContent());
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		holder.checkView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is read at click time because removals shift rows after binding.
				// NO_POSITION means the holder is no longer tied to data.
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				items.get(position).setChecked(true);
				notifyItemChanged(position);
			}
		});
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				removeData(position);
			}
		});
	}

	@Override
	public MessageRemindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_remind, parent, false);
		return new MessageRemindHolder(v);
	}
	
	public void removeData(int position){
		items.remove(position);
		// Triggers a full refresh instead of notifyItemRemoved, so every visible row rebinds and
		// no removal animation runs.
		notifyDataSetChanged();
	}

	public class MessageRemindHolder extends RecyclerView.ViewHolder{
		View pointView;
		TextView titleView;
		TextView contentView;
		LinearLayout mainLayout;
		TextView checkView;
		TextView deleteView;

		public MessageRemindHolder(View itemView) {
			super(itemView);
			pointView = itemView.findViewById(R.id.msg_remind_point);
			titleView = (TextView) itemView.findViewById(R.id.tv_remind_title);
			contentView = (TextView) itemView.findViewById(R.id.tv_remind_content);
			mainLayout = (LinearLayout) itemView.findViewById(R.id.ll_msg_remind_main);
			checkView = (TextView) itemView.findViewById(R.id.tv_msg_remind_check);
			deleteView = (TextView) itemView.findViewById(R.id.tv_msg_remind_delete);
		};
	}
}
