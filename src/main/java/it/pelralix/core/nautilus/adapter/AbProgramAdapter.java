/*
 * Shows programs as rows with a localized name and description, inflating a new row on each call.
 * A tap passes the row's Program to the listener when one is set.
 */
package it.pelralix.core.nautilus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.nautilus.model.Program;

import java.util.List;

public class AbProgramAdapter extends BaseAdapter
{
	public interface OnProgramSelectListener
	{
		public void onProgramSelected(Program p);
	}
	
	private List<Program> mItems;
	private Context mContext;
	private OnProgramSelectListener mListener;
	
	public AbProgramAdapter(Context ctx, List<Program> items, OnProgramSelectListener listener)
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
	public Program getItem(int i)
	{
		return mItems != null ? mItems.get(i) : null;
	}

	@Override
	public long getItemId(int i)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.bianca_programme_item, null);

		final Program program = getItem(position);
		
		TextView name = (TextView) view.findViewById(R.id.programme_name);
		TextView desc = (TextView) view.findViewById(R.id.programme_description);

		// A null or empty description leaves the row's description blank; otherwise it goes
		// through the same localizing helper as the name.
		String description = "";

		if (program.description != null && !program.description.isEmpty())
		{
		    description = CandyStringUtility.localizedPrograName(program.description, mContext);
        }

		name.setText(CandyStringUtility.localizedPrograName( program.name, mContext ));
		desc.setText(description);
		
		// The click handler holds the Program fetched for this position, so the row reports that
		// object even if the list changes before the tap.
		view.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if( mListener != null ) {
					mListener.onProgramSelected(program);
				}
			}
		});
		
		return view;
	}
}
