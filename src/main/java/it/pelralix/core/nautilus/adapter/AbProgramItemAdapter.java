/*
 * Shows ProgramItem values as selectable rows in the program option layout, inflating a new row on
 * each call. A selected item gets the pressed background. A tap sends the item's current selection
 * state, its position and the item to the listener, which decides what changes. setItems swaps the
 * list and redraws the rows.
 */
package it.pelralix.core.nautilus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.ProgramItem;

import java.util.List;

public class AbProgramItemAdapter extends BaseAdapter
{
	private List<ProgramItem> mItems;
	private Context mContext;
	private OnItemSelectListener mListener;
	
	public AbProgramItemAdapter(Context ctx, List<ProgramItem> items, OnItemSelectListener listener)
	{
		mContext = ctx;
		mItems = items;
		mListener = listener;
	}
	
	@Override
	public int getCount()
	{
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public ProgramItem getItem(int i)
	{
		return mItems != null ? mItems.get(i) : null;
	}

	@Override
	public long getItemId(int i)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.bianca_program_option_item, null);

		final ProgramItem item = getItem(position);
		
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.inner_container);
		linearLayout.setBackgroundResource(item.isSelected() ? R.drawable.bianca_programe_item_background_pressed : R.drawable.bianca_programe_item_background);
		
		TextView primaryLabel = (TextView) view.findViewById(R.id.primary_label);
		
		primaryLabel.setText(item.getName());
		
		view.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if( mListener != null ) {
					// isSelected is passed as the isDeselection flag, so tapping a highlighted row
					// reports true, a deselection. The row's look changes only after the listener
					// updates the item and the list is redrawn.
					mListener.onItemSelected(item.isSelected(), position, item);
				}
			}
		});
		
		return view;
	}

	public void setItems(List<ProgramItem> items)
	{
		this.mItems = items;
		notifyDataSetChanged();
	}
	
	public interface OnItemSelectListener
	{
		public abstract void onItemSelected(boolean isDeselection, int index, ProgramItem item);
	}
}
