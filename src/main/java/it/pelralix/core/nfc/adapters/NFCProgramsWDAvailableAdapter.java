/*
 * Shows the washer-dryer version of the available-programs list: one cell per object of the
 * inherited list, using cell_nfc_wd_programs, which adds a line telling whether the program
 * washes, dries or does both. getView reuses recycled rows through a ProgramWDCellViewHolder
 * stored in the view's tag. The icon still follows the inherited type field. The add button
 * reports index 0 and the bound object to the inherited delegate.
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
import it.pelralix.core.models.programs.CandyWasherDryerNFCStorableProgram;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.models.ProgramsListObject;

import java.util.List;

public class NFCProgramsWDAvailableAdapter extends NFCProgramsAvailableAdapter {


    public NFCProgramsWDAvailableAdapter(Context context, int resource, List<ProgramsListObject> objects) {
        super(context, resource, objects);
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nfc_wd_programs, parent, false);

            ProgramWDCellViewHolder h = new ProgramWDCellViewHolder(convertView);
            convertView.setTag(h);


        }

        // getItem is the parent's direct list lookup, so positions map one to one onto the list
        // given to the constructor.
        ProgramsListObject o = getItem(position);
        ProgramWDCellViewHolder h = (ProgramWDCellViewHolder) convertView.getTag();

        h.initWith(o);


        return convertView;


    }

    /**
     * Binds like the parent's cell holder and adds the wdtype line. Views and fonts are set up
     * once per inflated row.
     */
    public class ProgramWDCellViewHolder {

        private ProgramsListObject item;
        private final TextView title;
        private final TextView wdtype;
        private final TextView descr;
        private final ImageView icon;
        private final CandyButtonWithIcon button1;
        private final CandyButtonWithIcon button2;


        public ProgramWDCellViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.cell_nfc_program_icon);
            title = (TextView) view.findViewById(R.id.cell_nfc_program_title);
            CandyUIUtility.setFontBoldNFC(title, ctx);
            wdtype = (TextView) view.findViewById(R.id.cell_nfc_program_type);
            CandyUIUtility.setFontNFC(wdtype, ctx);

            descr = (TextView) view.findViewById(R.id.cell_nfc_program_descr);
            CandyUIUtility.setFontNFC(descr, ctx);

            button1 = (CandyButtonWithIcon) view.findViewById(R.id.cell_nfc_program_button_0);
            CandyUIUtility.setFontNFC(button1.getTextView(), ctx);
            button2 = (CandyButtonWithIcon) view.findViewById(R.id.cell_nfc_program_button_1);
            // The second button is hidden but keeps its space in the row.
            button2.setVisibility(View.INVISIBLE);
        }

        public void initWith(ProgramsListObject o) {
            item = o;
            String aTitle = o.title;
            String aDescription = o.description;

            // A description whose text is "null" is shown as an empty string.
            if (aDescription != null && aDescription.equals("null"))
                aDescription = "";


            title.setText(aTitle);
            descr.setText(aDescription);

            // The wash/dry line is written only when the object holds a
            // CandyWasherDryerNFCStorableProgram. Both flags select the combined text, a single
            // flag selects its own text, and no flag clears the line.
            if (o.storableModel != null && o.storableModel instanceof CandyWasherDryerNFCStorableProgram)
            {
                CandyWasherDryerNFCStorableProgram p = (CandyWasherDryerNFCStorableProgram) o.storableModel;

                if (p.isDry() && p.isWash())
                {
                    wdtype.setText(R.string.NFC_WASHERDRYER_WASH_OR_DRY_WASH_AND_DRY);

                }
                else if (p.isWash())
                {
                    wdtype.setText(R.string.NFC_WASHERDRYER_WASH_OR_DRY_WASH);
                }

                else if (p.isDry())
                {
                    wdtype.setText(R.string.NFC_WASHERDRYER_WASH_OR_DRY_DRY);
                }
                else
                {
                    wdtype.setText("");
                }
            }

            // With type DOWNLOADABLE the object's icon resource is used, and the download icon is
            // shown if setting it throws.
            if (type == DOWNLOADABLE) {
                try {
                    icon.setImageResource(o.icon);
                } catch (Exception e) {
                    icon.setImageResource(R.drawable.program_icon_download);
                }
            } else if (type == MACHINE) {

            }






















            // Set up again on each bind. The listener reads item when tapped, so a recycled row
            // reports the object it now shows.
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
