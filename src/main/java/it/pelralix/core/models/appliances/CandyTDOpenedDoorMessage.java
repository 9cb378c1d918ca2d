/*
 * Builds the list cell for the tumble dryer's open-door message. getView inflates the layout,
 * looks up the close button and two texts into a holder, sets their Crosbell font and stores the
 * holder as the view's tag. Unlike the drying-level cell, it sets no text itself.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class CandyTDOpenedDoorMessage extends CandyMessage {

	public int level;

    public View getView(ViewGroup parent, Context context, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.cell_message_td_opendoor, parent, false);

        ViewHolderTDOpenDoor holder = new ViewHolderTDOpenDoor();
        holder.imgBtnClose = (ImageButton) view.findViewById(R.id.cell_message_imagebutton_close);

        holder.lblErrorMessage = (TextView) view.findViewById(R.id.cell_message_lbl_message_message);
        CandyUIUtility.setFontCrosbell(holder.lblErrorMessage, context);

        holder.txtMessage  = (TextView) view.findViewById(R.id.cell_message_washer_text);
        CandyUIUtility.setFontCrosbell(holder.txtMessage, context);

        // Callers fetch the holder through getTag to reach the close button.
        view.setTag(holder);
        return view;
    }

    public class ViewHolderTDOpenDoor {
        public ImageButton imgBtnClose;
        public TextView lblErrorMessage;
        public TextView txtMessage;
    }

}
