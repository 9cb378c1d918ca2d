/*
 * Shows every object of the given list as a plain program cell, with no headers and no expanding.
 * getCount and getItem are overridden to read the list directly instead of the parent's flattened
 * list. getView reuses recycled rows through the inner ProgramCellViewHolder kept in the view's
 * tag. The public type field, set by the caller, decides how each row's icon is chosen. A tap on
 * the add button reports button index 0 and the bound object through the inherited delegate.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.models.ProgramsListObject;

import java.util.ArrayList;
import java.util.List;

public class NFCProgramsAvailableAdapter extends NFCProgramsAdapter {

    public static final int DOWNLOADABLE = 2;
    public static final int MACHINE = 3;
    /**
     * Compared with DOWNLOADABLE and MACHINE in each holder's initWith. It defaults to 0, which
     * matches neither.
     */
    public int type = 0;
    /**
     * Points to the same list that was given to the parent constructor, so the parent's model
     * field refers to it too.
     */
    private final List<ProgramsListObject> model;






    public NFCProgramsAvailableAdapter(Context context, int resource, List<ProgramsListObject> objects) {
        super(context, resource, objects);
        this.model = objects;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return model == null ? 0 : model.size();
    }

    @Override
    public ProgramsListObject getItem(int position) {
        return model.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nfc_programs, parent, false);

            ProgramCellViewHolder h = new ProgramCellViewHolder(convertView);
            convertView.setTag(h);


        }

        ProgramsListObject o = getItem(position);
        ProgramCellViewHolder h = (ProgramCellViewHolder) convertView.getTag();

        h.initWith(o);


        return convertView;


    }


    private ArrayList<ProgramsListObject> flatModel(List<ProgramsListObject> model) {


        ArrayList<ProgramsListObject> flatten = new ArrayList<ProgramsListObject>();

        for (ProgramsListObject obj : model) {
            flatten.add(obj);

            if (obj.isOpen) {

                flatten.addAll(obj.children);
            }
        }

        return flatten;
    }

    /**
     * Holder for one recycled cell. Views are looked up and fonts set once, while initWith rebinds
     * the text, icon and button for each position.
     */
    public class ProgramCellViewHolder {

        private ProgramsListObject item;
        private final TextView title;
        private final TextView descr;
        private final ImageView icon;
        private final CandyButtonWithIcon button1;
        private final CandyButtonWithIcon button2;


        public ProgramCellViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.cell_nfc_program_icon);
            title = (TextView) view.findViewById(R.id.cell_nfc_program_title);
            CandyUIUtility.setFontBoldNFC(title, ctx);
            descr = (TextView) view.findViewById(R.id.cell_nfc_program_descr);
            CandyUIUtility.setFontNFC(descr, ctx);

            button1 = (CandyButtonWithIcon) view.findViewById(R.id.cell_nfc_program_button_0);
            CandyUIUtility.setFontNFC(button1.getTextView(), ctx);
            button2 = (CandyButtonWithIcon) view.findViewById(R.id.cell_nfc_program_button_1);
            button2.setVisibility(View.INVISIBLE);
        }

        public void initWith(ProgramsListObject o) {
            item = o;
            String aTitle = o.title;
            String aDescription = o.description;

            // A description that is the literal text "null" is shown as "", while a real null is
            // passed to setText as is.
            if (aDescription != null && aDescription.equals("null"))
                aDescription = "";


            title.setText(aTitle);
            descr.setText(aDescription);

            // For DOWNLOADABLE lists the object's own icon resource is used. If setting it throws,
            // the generic download icon is shown instead.
            if (type == DOWNLOADABLE) {
                try {
                    icon.setImageResource(o.icon);
                } catch (Exception e) {
                    icon.setImageResource(R.drawable.program_icon_download);
                }
            } else if (type == MACHINE) {

            }






















            // The button is set up again on every bind. Its listener reads item when tapped, so it
            // reports the object this holder shows at that moment.
            button1.init(R.drawable.ic_icon_plus,
                    ctx.getString(R.string.NFC_PROGRAM_ADDDOWNLOAD_PROG),
                    new CandyButtonWithIcon.CandyButtonDelegate() {

                        @Override
                        public void onTappedButton(View view) {
                            if (delegate != null) {
                                delegate.onButtonTapped(0, item);
                            }
                        }
                    });




        }


    }







}
