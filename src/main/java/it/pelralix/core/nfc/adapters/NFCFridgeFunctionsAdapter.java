/*
 * Lists fridge functions as one row per RFFunctionObject, each with an icon, a title, a subtitle
 * and a single select button. getView reuses recycled rows through a FunctionCellViewHolder kept
 * in the view's tag and rebinds it to the current item. The holder keeps that item's operation id
 * so that a later tap can report it. Taps leave the adapter only through the public delegate
 * field, which is read when the tap happens; if it is null, the tap is ignored.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.nfc.classes.UILib;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.fragments.fridge.CandyNFCRFFunctionsTab;

import java.util.ArrayList;
import java.util.List;

public class NFCFridgeFunctionsAdapter extends ArrayAdapter<CandyNFCRFFunctionsTab.RFFunctionObject> {
    /**
     * Same list that is passed to the superclass. getCount and getItem read it directly, and a
     * null list gives a count of zero.
     */
    protected final List<CandyNFCRFFunctionsTab.RFFunctionObject> model;
    public Context ctx;
    public NFCFunctionsCellDelegate delegate;


    public NFCFridgeFunctionsAdapter(Context context, int resource, ArrayList<CandyNFCRFFunctionsTab.RFFunctionObject> objects) {
        super(context, resource, objects);
        this.ctx = context;
        this.model = objects;
    }

    @Override
    public int getCount() {
        return model == null ? 0 : model.size();
    }

    @Override
    public CandyNFCRFFunctionsTab.RFFunctionObject getItem(int position) {
        return model.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nfc_rf_function, parent, false);

            FunctionCellViewHolder h = new FunctionCellViewHolder(convertView);
            convertView.setTag(h);
        }

        CandyNFCRFFunctionsTab.RFFunctionObject o = getItem(position);
        FunctionCellViewHolder h = (FunctionCellViewHolder) convertView.getTag();

        h.initWith(o, ctx);


        return convertView;


    }




    /**
     * One holder per inflated row. The constructor registers the holder as the select button's
     * delegate, so rebinding only has to update operationId and never re-wires the button.
     */
    private class FunctionCellViewHolder implements CandyButtonWithIcon.CandyButtonDelegate {

        private final CandyButtonWithIcon buttonSelect;
        private final TextView title;
        private final TextView description;
        private final ImageView icon;

        private int operationId;

        public FunctionCellViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.cell_nfc_program_icon);
            title = (TextView) view.findViewById(R.id.cell_nfc_program_title);
            description = (TextView) view.findViewById(R.id.cell_nfc_program_descr);
            buttonSelect = UILib.getButtonWithIcon(R.id.cell_nfc_program_button_0, view);
            buttonSelect.init(R.drawable.program_start, getContext().getString(R.string.NFC_RF_GEN_SELECT_OPTION), this);




            CandyUIUtility.setFontNFC(buttonSelect.getTextView(), ctx);

            CandyButtonWithIcon buttonUnused = (CandyButtonWithIcon) view.findViewById(R.id.cell_nfc_program_button_1);
            // The second button of the shared cell layout is hidden with INVISIBLE, which keeps
            // its space in the layout, unlike GONE.
            buttonUnused.setVisibility(View.INVISIBLE);

            CandyUIUtility.setFontBoldNFC(title, ctx);
            CandyUIUtility.setFontBoldNFC(description, ctx);


















        }

        /**
         * The title and subtitle are string resource ids resolved against the given context. A
         * positive icon id is loaded through Picasso. Zero or a negative id clears the image, so a
         * reused row does not keep the previous item's icon.
         */
        public void initWith(CandyNFCRFFunctionsTab.RFFunctionObject obj, Context ctx) {

            operationId = obj.getOperationId();
            String aTitle = ctx.getString(obj.getTitle());
            String aSubitle = ctx.getString(obj.getSubtitle());
            int icone = obj.getIcon();

            if (icone>0){

                try {
                    Picasso.with(ctx)
                            .load(icone)
                            .noFade()
                            .into(icon);
                }
                catch (Exception e)
                {
                }


            }else{

                icon.setImageDrawable(null);
            }




            title.setText(aTitle);
            description.setText(aSubitle);

        }


        /**
         * Reports the operation id set by the most recent initWith, so after a row is recycled the
         * tap refers to the item now on screen.
         */
        @Override
        public void onTappedButton(View view) {
            if (delegate != null)
                delegate.onFunctionSelected(operationId);
        }
    }







    /**
     * Implemented by the list's host to learn which function was picked.
     */
    public interface NFCFunctionsCellDelegate {
        public void onFunctionSelected(int operationId);
    }








}
