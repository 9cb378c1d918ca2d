/*
 * Lists water hardness levels as rows, each with a radio button, French and German degree ranges,
 * an evaluation and a salt hint. Checking a row reports its position and item to the listener and
 * stores that position as the hardness preference. The list is replaced only through setItems,
 * which also redraws the rows.
 */
package it.pelralix.core.nautilus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.HardnessItem;

import java.util.List;

public class AbHardnessAdapter extends BaseAdapter
{
	public interface OnItemCheckListener
	{
		public abstract void onItemChecked(int position, HardnessItem item);
	}
	
	private List<HardnessItem> mItems;
	private Context mContext;

	private OnItemCheckListener mListener;
	
	public AbHardnessAdapter(Context context, List<HardnessItem> items, OnItemCheckListener listener)
	{
		mContext = context;
		mItems = items;
		mListener = listener;
	}
	
	@Override
	public int getCount()
	{
		// A null list counts as empty, so no rows are asked for and getItem's null branch is never
		// needed by the list.
		return mItems!=null?mItems.size():0;
	}

	@Override
	public HardnessItem getItem(int i)
	{
		return mItems!=null?mItems.get(i):null;
	}

	@Override
	public long getItemId(int i)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		View view = inflater.inflate(R.layout.nautilus_hardness_item, null);
		
		final HardnessItem item = getItem(position);
		
		TextView evaluation = (TextView) view.findViewById(R.id.evaluation);
		TextView frenchDegreesRange = (TextView) view.findViewById(R.id.french_degrees_range);
		TextView deutchDegreesRange = (TextView) view.findViewById(R.id.deutch_degrees_range);
		TextView useSalt = (TextView) view.findViewById(R.id.use_salt);
		RadioButton radioButton = (RadioButton) view.findViewById(R.id.hardness_radio_button);

		frenchDegreesRange.setText(item.getFrenchDegrees());
		deutchDegreesRange.setText(item.getDeutchDegrees());
		evaluation.setText(item.getEvaluation());
		useSalt.setText(item.getUseSalt());
		// A row that is already selected gets an unclickable button, so only unselected rows can
		// trigger a change.
		radioButton.setClickable(!item.isSelected());
		radioButton.setChecked(item.isSelected());

		// The change listener is attached after setChecked, so setting the initial state here
		// neither fires it nor rewrites the preference.
		radioButton.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if( mListener != null ) {
					mListener.onItemChecked( position, item );
					// The stored hardness is the row position, an index into this list's order:
					// tapping the third row saves 2. It is written only when a listener is
					// present.
					Preferences.getInstance(mContext).setHardness( position );
				}
			}
		});

		return view;
	}

	public List<HardnessItem> getItems() {
		return mItems;
	}

	public void setItems(List<HardnessItem> mItems)
	{
		this.mItems = mItems;
		notifyDataSetChanged();
	}
}
