/*
 * Turns a list of VisualProgramOption wrappers into rows, while the listener receives the
 * ProgramOption that each wrapper holds. The list can be replaced with resetItems or extended with
 * addItems, and both redraw the rows.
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
import it.pelralix.core.nautilus.model.ProgramOption;
import it.pelralix.core.nautilus.model.VisualProgramOption;

import java.util.List;

/**
 * Option rows share the program item layout. Selected options get the pressed background. A tap
 * reports whether it deselects the option, its position and the option.
 */
public class AbProgramOptionAdapter extends BaseAdapter
{
	public interface OnOptionSelectListener
	{
		public abstract void onOptionSelected(boolean isDeselection, int index, ProgramOption item);
	}
	
	/**
	 * Held by reference, so addItems appends into whatever list was last passed to the
	 * constructor, to resetItems or to a first addItems call, and that caller's list grows too.
	 */
	private List<VisualProgramOption> mItems;
	private Context mContext;
	private OnOptionSelectListener mListener;
	
	public AbProgramOptionAdapter(Context ctx, List<VisualProgramOption> items, OnOptionSelectListener listener)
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
	public VisualProgramOption getItem(int i)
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
		final VisualProgramOption item = getItem(position);
		
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.inner_container);
		linearLayout.setBackgroundResource(item.isSelected() ? R.drawable.bianca_programe_item_background_pressed : R.drawable.bianca_programe_item_background);
		
		TextView primaryLabel = (TextView) view.findViewById(R.id.primary_label);
		primaryLabel.setText(item.getName());
		
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					// The tap hands over item.isSelected() as the deselection flag and unwraps the
					// program option, so listeners see the model option and not the display
					// wrapper.
					mListener.onOptionSelected(item.isSelected(), position, item.getProgramOption());
				}
			}
		});
		
		return view;
	}

	public void resetItems(List<VisualProgramOption> items)
	{
		this.mItems = items;
		notifyDataSetChanged();
	}
	
	public void addItems(List<VisualProgramOption> items)
	{
		// With no list yet, the given list is adopted as it is rather than copied, and later
		// addItems calls append into it.
		if (this.mItems == null)
		{
			this.mItems = items;
		}
		else
		{
			this.mItems.addAll(items);
		}
		
		notifyDataSetChanged();
	}
}
