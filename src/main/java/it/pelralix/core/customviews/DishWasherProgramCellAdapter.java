/*
 * Feeds a list of dishwasher programs to a list view, one row per program. Each row shows the
 * code, the icon, the localized name and description, and a favourite toggle. Rows are recycled
 * through a ViewHolder stored as the row's tag, so child lookups and font setup happen only when a
 * row is first inflated. Every bind resets the text, icon, listener and star state from the
 * program, so a reused row never shows the previous program's data. A tap on the favourite button
 * passes the row position to the delegate.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.models.programs.CandyProgram;

import java.util.ArrayList;

public class DishWasherProgramCellAdapter extends BaseAdapter {

	/**
	 * Caches one row's child views so that binding a recycled row skips findViewById; each row
	 * keeps its instance in its tag.
	 */
	class ViewHolder {

        public TextView lblprogramCode;
        public TextView lblProgramName;
		public TextView lblDescription;

        public ImageButton imageButtonDelete;
		public ImageView imgProgramIcon;

		public View selectContianer;
		public ImageButton imagebuttonSelect;
		public TextView textSelect;

		public View makeFavContainer;
		public ImageButton imagebuttonFav;
		public ImageView starIcon;
	}

	private final Context mContext;
    /**
     * May be null, in which case getCount reports zero rows; the caller's list is kept by
     * reference, not copied.
     */
    private ArrayList<CandyProgram> mModel;
    public CandyFavCellInterface delegate;
    private boolean	editMode = false;

    public DishWasherProgramCellAdapter(Context mContext, ArrayList<CandyProgram> mModel) {
        this.mContext = mContext;
        this.mModel = mModel;
    }

	@Override
	public int getCount() {
		if (mModel != null) {
			return mModel.size();
		}
		return 0;
	}

	@Override
	public CandyProgram getItem(int position) {
		// Assumes the model is non-null and the position is in range.
		return mModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// check if the view already exists
		// if so, no need to inflate and findViewById again!
		if (convertView == null) {

			// Inflate the custom row layout from your XML.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_dishwasher_program, parent, false);

			// create a new "Holder" with subviews
			viewHolder = new ViewHolder();
			viewHolder.imageButtonDelete = (ImageButton) convertView.findViewById(R.id.cell_program_dishwasher_delete_imagebutton);
			viewHolder.imgProgramIcon = (ImageView) convertView.findViewById(R.id.cell_program_dishwasher_image_programicon);
			viewHolder.lblprogramCode = (TextView) convertView.findViewById(R.id.cell_program_dishwasher_image_programcode);
			CandyUIUtility.setFontCrosbell(viewHolder.lblprogramCode, mContext);

			viewHolder.lblProgramName = (TextView) convertView.findViewById(R.id.cell_program_dishwasher_label_programname);
			CandyUIUtility.setFontCrosbell(viewHolder.lblProgramName, mContext);

			viewHolder.lblDescription = (TextView) convertView.findViewById(R.id.cell_program_dishwasher_lbl_description);
			CandyUIUtility.setFontCrosbell(viewHolder.lblDescription, mContext);

			viewHolder.selectContianer = convertView.findViewById(R.id.cell_program_dishwasher_select_container);
			viewHolder.imagebuttonSelect = (ImageButton) convertView.findViewById(R.id.cell_program_dishwasher_select_imagebutton);
			viewHolder.textSelect = (TextView) convertView.findViewById(R.id.cell_program_dishwasher_select_text);
			CandyUIUtility.setFontCrosbell(viewHolder.textSelect, mContext);

			viewHolder.makeFavContainer = convertView.findViewById(R.id.cell_program_dishwasher_makefav_container);
			viewHolder.imagebuttonFav = (ImageButton) convertView.findViewById(R.id.cell_program_dishwasher_makefav_imagebutton);
			viewHolder.starIcon = (ImageView) convertView.findViewById(R.id.cell_program_dishwasher_makefav_icon);


			// cache the holder for future use
			convertView.setTag(viewHolder);

		} else {
			// convertView is reused! reuse the holder too
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, so the row does not keep whatever visibility its recycled view had.
		convertView.setVisibility(View.VISIBLE);

		// Every item must be a CandyDishWasherProgram even though the model is typed as
		// CandyProgram; any other subtype throws ClassCastException here.
		CandyDishWasherProgram progr = (CandyDishWasherProgram) getItem(position);
		String code = progr.code();
		viewHolder.lblprogramCode.setText(code);
		String iconname = progr.getIconName("b");
		// If the icon lookup throws, the icon is cleared, a log line is written and the row is still shown.
		try {
			Drawable drawable = CandyUIUtility.getDrawableWithString(iconname, mContext, "");
			viewHolder.imgProgramIcon.setImageDrawable(drawable);
		} catch (Exception e) {
			viewHolder.imgProgramIcon.setImageDrawable(null);
			Log.e("", "not found icon " + iconname);
		}

		// The name and the description both pass through the program-name localizer.
		String translatedName = CandyStringUtility.localizedPrograName(progr.name, mContext);
		viewHolder.lblProgramName.setText(translatedName);

		translatedName = CandyStringUtility.localizedPrograName(progr.description, mContext);
		viewHolder.lblDescription.setText(translatedName);

		viewHolder.makeFavContainer.setVisibility(View.VISIBLE);
		// A new listener is attached on each bind so that it captures this row's position, not the
		// one the recycled view had before.
		viewHolder.imagebuttonFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (delegate != null) {
					delegate.onMakeFav(position);
				}
			}
		});

		// Both branches set both images explicitly, because a recycled row would otherwise keep
		// the previous program's star.
		if (progr.isFaved) {
			viewHolder.imagebuttonFav.setImageDrawable(mContext.getResources().getDrawable(R.drawable.detail_button_standard_on));
			viewHolder.starIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_star_b));
		} else {
			viewHolder.imagebuttonFav.setImageDrawable(mContext.getResources().getDrawable(R.drawable.detail_button_standard_off));
			viewHolder.starIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_star_w));
		}

		return convertView;
	}

	public boolean isEdit() {
		return editMode;
	}


	/**
	 * Rebinds every visible row through notifyDataSetChanged.
	 */
	public void setEdit(boolean b) {
		editMode = b;
		notifyDataSetChanged();
	}
}
