/*
 * Holds a step cell's label and its selection image. The first initWith sets the label and loads
 * the selector drawable through Picasso for a selected cell. For an unselected cell it clears the
 * image instead. The second initWith changes the text only for items whose extra is 1 or 2.
 */
package it.pelralix.core.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.RFInventoryStepItem;

public class RFStepItemViewHolder {

    private final TextView text;
    private final ImageView imageView;

    public RFStepItemViewHolder(View view,Context context) {
        this.text = (TextView) view.findViewById(R.id.cell_text);
        this.imageView = (ImageView) view.findViewById(R.id.cell_selected_image);

        CandyUIUtility.setFontCrosbell(text, context);
    }

    public void initWith(RFInventoryStepItem item, boolean selected, Context context) {
        text.setText(item.getLabel());

        if (selected) {
            Picasso.with(context)
                    .load(R.drawable.detail_selector)
                    .noFade()
                    .into(imageView);

        } else {
            // Cancelling first stops an earlier load still in flight from putting the selector
            // back on an unselected cell.
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
    }

    public void initWith(RFInventoryStepItem item,Context context) {
        // For any other extra value the previous text stays on the view, which matters when the
        // holder is reused.
        if(item.getExtra() == 1){
            text.setText(item.getLabel());
        }
        if(item.getExtra() == 2){
            text.setText(item.getLabel());
        }

    }

}
