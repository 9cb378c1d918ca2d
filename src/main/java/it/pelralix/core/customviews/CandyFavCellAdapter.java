/*
 * Supplies the rows of a list of favourite programs, inflating a washer-program cell layout and
 * reusing recycled rows through a holder stored in each row's tag. Each row shows the localized
 * program name and description, an icon for washer programs, and a delete button that is visible
 * only in edit mode. The row's buttons report the row position to the delegate, and while the
 * delegate is null a tap does nothing. Calling setEdit redraws the bound rows so the delete
 * buttons appear or disappear.
 */
package it.pelralix.core.customviews;

import android.content.Context;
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
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;

public class CandyFavCellAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Holds the caller's list by reference, so later changes to that list show up once the adapter
	 * is notified.
	 */
	private ArrayList<CandyFavourite> mModel;
	private boolean editMode;
	/**
	 * Receives the position-based button callbacks; the caller must assign it, since the
	 * constructor leaves it null.
	 */
	public CandyFavCellInterface delegate;
	public boolean isFav;


	public CandyFavCellAdapter(Context context, ArrayList<CandyFavourite> model) {
		editMode = false;
		this.mContext = context;
		this.mModel = model;

	}

	@Override
	public int getCount() {

		int countModel = 0;

		// A null model is counted as zero rows, so the list shows empty instead of failing.
		if (mModel != null) {
			countModel = mModel.size();
		}

		return countModel;
	}

	@Override
	public CandyFavourite getItem(int position) {
		return mModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items before it are
		// removed.
		return position;
	}

	/**
	 * Caches the child views of an inflated row so findViewById runs only once per row, not on
	 * every bind.
	 */
	class ViewHolder {
		public ImageView imgProgramIcon;
		public TextView lblTitle;
		public TextView lblDescription;
		public TextView lblProgramName;
		public View selectContianer;
		public ImageButton imagebuttonSelect;
		public TextView textSelect;
		public View makeFavContainer;
		public ImageButton imagebuttonFav;
		public ImageView imageStar;
		public ImageButton imageButtonDelete;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			// inflate a new view and setup the view holder for future use
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cell_washer_program, parent, false);
			holder = new ViewHolder();

			holder.imgProgramIcon = (ImageView) convertView
					.findViewById(R.id.cell_program_washer_image_programicon);
			holder.lblProgramName = (TextView) convertView
					.findViewById(R.id.cell_program_washer_label_programname);
			// Fonts are set only when a row is inflated; recycled rows keep the fonts they already
			// have.
			CandyUIUtility.setFontCandaraBold(holder.lblProgramName, mContext);
			holder.lblDescription = (TextView) convertView
					.findViewById(R.id.cell_program_washer_lbl_description);
			CandyUIUtility.setFontCrosbell(holder.lblDescription, mContext);
			holder.selectContianer = convertView
					.findViewById(R.id.cell_program_washer_select_container);
			holder.imagebuttonSelect = (ImageButton) convertView
					.findViewById(R.id.cell_program_washer_select_imagebutton);
			holder.textSelect = (TextView) convertView
					.findViewById(R.id.cell_program_washer_select_text);
			CandyUIUtility.setFontCrosbell(holder.textSelect, mContext);
			holder.makeFavContainer = convertView
					.findViewById(R.id.cell_program_washer_makefav_container);
			holder.imagebuttonFav = (ImageButton) convertView
					.findViewById(R.id.cell_program_washer_makefav_imagebutton);
			holder.imageStar = (ImageView) convertView
					.findViewById(R.id.cell_program_washer_makefav_icon);

			holder.imageButtonDelete = (ImageButton) convertView
					.findViewById(R.id.cell_program_washer_delete_imagebutton);

			convertView.setTag(holder);

		} else {
			// view already defined, retrieve view holder
			holder = (ViewHolder) convertView.getTag();
		}

		convertView.setVisibility(View.VISIBLE);

		final CandyFavourite favProgram = this.getItem(position);
		// Stays empty when the favourite has no program, and that empty name still goes through
		// the description lookup and localization.
		String programName = "";

		CandyProgram favProg = favProgram.getProgram();


		if (favProg != null) {
			programName = favProg.name;
		}

		// The description key is taken from the raw program name, which is why it is computed
		// before the next line overwrites programName with its localized text.
		String description = CandyWasher.getDescriptioKey(programName);
		programName = CandyStringUtility.localizedPrograName(programName, mContext);
		description = CandyStringUtility.localizedPrograName(description, mContext);

		holder.lblProgramName.setText(programName);
		holder.lblDescription.setText(description);

		// Null or non-washer programs clear the icon so that a recycled row does not keep the
		// previous program's icon.
		if (favProg instanceof CandyWasherProgram) {
			CandyWasherProgram wpFav = (CandyWasherProgram) favProg;
			// Asks the program for its icon name with the argument "b", then loads the drawable by
			// that name.
			String iinameLogo = wpFav.getIconName("b");
			holder.imgProgramIcon.setImageDrawable(CandyUIUtility.getDrawableWithString(iinameLogo, mContext, ""));
			Utility.logMessage("[utility]", ">" + iinameLogo, mContext);
		} else {
			holder.imgProgramIcon.setImageDrawable(null);
		}

		holder.selectContianer.setVisibility(View.VISIBLE);
		// The make-favourite container is hidden, so its button cannot be tapped in these rows
		// even though a listener is attached to it below.
		holder.makeFavContainer.setVisibility(View.INVISIBLE);
		holder.imageButtonDelete.setVisibility(isEdit() ? View.VISIBLE
				: View.GONE);

		// Listeners are replaced on every bind so that a recycled row reports its current
		// position, not the position it was created for.
		holder.imageButtonDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (delegate != null) {
					delegate.onDeleteFav(position);
				}

			}
		});

		holder.imagebuttonFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (delegate != null) {
					delegate.onMakeFav(position);
				}
			}
		});

		holder.imagebuttonSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (delegate != null) {
					delegate.onSelectFav(position);
				}

			}
		});

		return convertView;
	}

	public boolean isEdit() {
		return editMode;
	}

	public void setEdit(boolean isEditabled) {
		editMode = isEditabled;
		// Rebinding the visible rows applies the new edit mode to every delete button.
		notifyDataSetChanged();
	}

}
