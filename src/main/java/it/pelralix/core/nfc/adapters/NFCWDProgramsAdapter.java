/*
 * Shows a washer-dryer programs list on top of NFCProgramsAdapter, taking positions from the
 * parent's flattened model. Rows of type 9 become a filter row with three check boxes, types 7 and
 * 3 become washer-dryer program cells, and type 4 becomes a memorized washer-dryer cell. Every
 * other type, such as headers and the plus button, is drawn by the parent's getView.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import it.pelralix.core.R;
import it.pelralix.core.nfc.holder.ProgramWDCellViewHolder;
import it.pelralix.core.nfc.models.ProgramsListObject;

import java.util.ArrayList;
import java.util.List;

public class NFCWDProgramsAdapter extends NFCProgramsAdapter {


    boolean filterOpen = false;
    /**
     * Filter codes from the most recent call to filterwith.
     */
    String [] flt = null;






    public NFCWDProgramsAdapter(Context context, int resource, List<ProgramsListObject> objects) {
        super(context, resource, objects);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ProgramsListObject o = getItem(position);

        // type 9: filter row
        if (o.type == 9)
        {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nfc_programs_wd_filter, parent, false);
            ProgramCellFilterViewHolder h = new ProgramCellFilterViewHolder(inflate, ctx);

            h.initWith(o, ctx, delegate);


            inflate.setTag(h);
            return inflate;
        }



        // Both program-cell types share the washer-dryer layout, and their holder, from the holder
        // package, receives the adapter's delegate.
        if (o.type == 7 || o.type == 3) {


            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nfc_wd_programs, parent, false);
            ProgramWDCellViewHolder h = new ProgramWDCellViewHolder(inflate, ctx);


            h.initWith(o, ctx, delegate);


            inflate.setTag(h);

            return inflate;
        }else
        if (o.type == 4) {


            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nfc_mywdprograms, parent, false);
            ProgramWDCellViewHolder h = new ProgramWDCellViewHolder(inflate, ctx);


            h.initWith(o, ctx, delegate);


            inflate.setTag(h);

            return inflate;

        } else {


            // Headers and the plus row keep the parent's behaviour, including its choice of layout
            // by type.
            return super.getView(position, convertView, parent);



        }



    }

    public void filterwith(String fl[]) {
        flt = fl;
        for (int a=0;a<model.size();a++) {
        }
    }

    private void onFilterChanged(String fl[]) {

    }







    /**
     * Holder for the filter row. It listens to all three check boxes, so any toggle rebuilds the
     * selection from scratch.
     */
    private class ProgramCellFilterViewHolder implements CheckBox.OnCheckedChangeListener {
        private View container;
        private final CheckBox checkWasher;
        private final CheckBox checkDryer;
        private final CheckBox checkWasherDryer;






        public ProgramCellFilterViewHolder(View view, Context ctx) {
            container = view.findViewById(R.id.cell_nfc_filter_container);
            checkWasher = (CheckBox) view.findViewById(R.id.cell_wd_filter_washer);
            checkWasher.setOnCheckedChangeListener(this);

            checkDryer = (CheckBox) view.findViewById(R.id.cell_wd_filter_dryer);
            checkDryer.setOnCheckedChangeListener(this);

            checkWasherDryer = (CheckBox) view.findViewById(R.id.cell_wd_filter_washer_dryer);
            checkWasherDryer.setOnCheckedChangeListener(this);
        }

        public void initWith(ProgramsListObject o, Context ctx, NFCProgramsDelegate delegate) {
            // GONE, unlike INVISIBLE, also removes the space of the filter controls, so a closed
            // filter row collapses.
            if (o.isOpen) {
                container.setVisibility(View.VISIBLE);
            } else {

                container.setVisibility(View.GONE);
            }


        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


            // Codes are taken in a fixed order from the current state of all boxes, not just the
            // one toggled. With washer and washer-dryer checked, the list is [W, WD].
            ArrayList<String> filterstrings = new ArrayList<>(3);

            if (checkWasher.isChecked())
                filterstrings.add("W");

            if (checkDryer.isChecked())
                filterstrings.add("D");

            if (checkWasherDryer.isChecked())
                filterstrings.add("WD");





        }
    }


}
