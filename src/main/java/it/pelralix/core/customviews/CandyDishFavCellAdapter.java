/*
 * Fills dishwasher program rows for a list of favourites, reusing inflated rows through a
 * ViewHolder stored in each row's tag. getView looks up each favourite's program and shows its
 * code, icon, localized name and description. It routes delete, favourite and select clicks to the
 * delegate along with the row position. setEdit switches the delete buttons on or off and asks the
 * list to redraw its rows.
 */
package it.pelralix.core.customviews;

import android.content.Context;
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
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.programs.CandyDishWasherProgram;

import java.util.ArrayList;

public class CandyDishFavCellAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference, not copied; getCount treats a null list as empty.
     */
    private ArrayList<CandyFavourite> mModel;

    /**
     * Receives the click callbacks; each listener checks it for null, so an unset delegate ignores
     * taps.
     */
    public CandyFavCellInterface delegate;
    public boolean isFav;
    private boolean editMode = false;

    public CandyDishFavCellAdapter(Context mContext,ArrayList<CandyFavourite> model) {
        this.mContext = mContext;
        mModel=model;
    }



    @Override
    public int getCount() {
        if (mModel != null) {
            return mModel.size();
        }
        return 0;
    }

    @Override
    public CandyFavourite getItem(int position) {
        return mModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder = null;

        // Inflates the row and looks up its children only for a new row; a recycled row carries
        // its holder in the tag, which avoids repeated findViewById calls while scrolling.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.cell_dishwasher_program, parent, false);

            holder = new ViewHolder();

            holder.imageButtonDelete = (ImageButton) view.findViewById(R.id.cell_program_dishwasher_delete_imagebutton);
            holder.imgProgramIcon = (ImageView) view.findViewById(R.id.cell_program_dishwasher_image_programicon);
            holder.lblprogramCode= (TextView) view.findViewById(R.id.cell_program_dishwasher_image_programcode);
            CandyUIUtility.setFontCrosbell(holder.lblprogramCode, mContext);
            holder.lblProgramName = (TextView) view.findViewById(R.id.cell_program_dishwasher_label_programname);
            CandyUIUtility.setFontCrosbell(holder.lblProgramName, mContext);
            holder.lblDescription = (TextView) view.findViewById(R.id.cell_program_dishwasher_lbl_description);
            CandyUIUtility.setFontCrosbell(holder.lblDescription, mContext);
            holder.selectContianer = view.findViewById(R.id.cell_program_dishwasher_select_container);
            holder.imagebuttonSelect = (ImageButton) view.findViewById(R.id.cell_program_dishwasher_select_imagebutton);
            holder.textSelect = (TextView) view.findViewById(R.id.cell_program_dishwasher_select_text);
            CandyUIUtility.setFontCrosbell(holder.textSelect, mContext);
            holder.makeFavContainer = view.findViewById(R.id.cell_program_dishwasher_makefav_container);
            holder.imagebuttonFav = (ImageButton) view.findViewById(R.id.cell_program_dishwasher_makefav_imagebutton);
            holder.starIcon = (ImageView) view.findViewById(R.id.cell_program_dishwasher_makefav_icon);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The cast assumes every favourite holds a CandyDishWasherProgram; any other program type
        // throws ClassCastException here.
        CandyDishWasherProgram currentProgram = (CandyDishWasherProgram) getItem(position).getProgram();
        String code = currentProgram.code();
        holder.lblprogramCode.setText(code);

        // The "b" colour suffix is handed to getIconName when the drawable name is built.
        String colorsuffix = "b";
        String iconName = currentProgram.getIconName(colorsuffix);
        try {

            // If the lookup throws, the failure is logged and the image view is cleared.
            holder.imgProgramIcon.setImageDrawable(CandyUIUtility.getDrawableWithString(iconName, mContext, ""));

        } catch (Exception e) {
            Log.e("", "not found icon " + iconName);
            holder.imgProgramIcon.setImageDrawable(null);
        }

        // The name and the description both go through the same localization helper.
        String pname = CandyStringUtility.localizedPrograName(currentProgram.name,mContext);
        holder.lblProgramName.setText(pname);


        String ddescription = CandyStringUtility.localizedPrograName(currentProgram.description,mContext);
        holder.lblDescription.setText(ddescription);


        // Visibility is set on every bind because a recycled row keeps the state of its last use.
        // INVISIBLE keeps the favourite container's space, while GONE removes the delete button's
        // space outside edit mode.
        holder.selectContianer.setVisibility(View.VISIBLE);
        holder.makeFavContainer.setVisibility(View.INVISIBLE);
        holder.imageButtonDelete.setVisibility(isEdit() ? View.VISIBLE:View.GONE);


       // Listeners are replaced on each bind, so a recycled row reports its current position
       // rather than the one it was first built for.
       holder.imageButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (delegate !=null){
                    delegate.onDeleteFav(position);
                }



            }
        });



        holder.imagebuttonFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (delegate !=null){
                    delegate.onMakeFav(position);
                }

            }
        });


        holder.imagebuttonSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate !=null){
                    delegate.onSelectFav(position);
                }

            }
        });




        return view;
    }

    public boolean isEdit() {
        return editMode;
    }

    /**
     * notifyDataSetChanged makes the list rebind its rows, which is what shows or hides their
     * delete buttons.
     */
    public void setEdit(boolean edit) {

        editMode = edit;
        notifyDataSetChanged();

    }


    /**
     * Caches a row's child views so rebinding does not search the layout again.
     */
    class ViewHolder {
        public ImageView imgProgramIcon;
        public TextView lblProgramName;
        public TextView lblDescription;
        public TextView lblprogramCode;
        public View selectContianer;
        public ImageButton imageButtonDelete;
        public TextView textSelect;
        public ImageButton imagebuttonSelect;
        public View makeFavContainer;
        public ImageButton imagebuttonFav;
        public ImageView starIcon;
    }

}
