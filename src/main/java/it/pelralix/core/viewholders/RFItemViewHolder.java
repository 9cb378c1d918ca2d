/*
 * Caches the name, date and remove-icon views of an inventory row and applies the font to both
 * text views once, at construction. initWith then fills the row from an item. The remove icon is
 * set to GONE rather than INVISIBLE, so it takes up no space when the row is not removable.
 */
package it.pelralix.core.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.RFInventoryItem;

public class RFItemViewHolder {

    TextView itemName;
    TextView itemDate;
    ImageView imageRemove;

    public RFItemViewHolder(View view, Context context) {
        itemName = (TextView) view.findViewById(R.id.item_name);
        itemDate = (TextView) view.findViewById(R.id.item_date);
        imageRemove = (ImageView) view.findViewById(R.id.remove_icon);

        CandyUIUtility.setFontCrosbell(itemName, context);
        CandyUIUtility.setFontCrosbell(itemDate, context);
    }

    public void initWith(RFInventoryItem item, Context context, boolean removable) {
        String name = item.getName();
        itemName.setText(name);

        String date = item.getDate(context);
        itemDate.setText(date);

        imageRemove.setVisibility(removable ? View.VISIBLE : View.GONE);
    }
}
