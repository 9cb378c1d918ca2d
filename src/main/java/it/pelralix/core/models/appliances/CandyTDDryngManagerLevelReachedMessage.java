/*
 * Builds the list cell shown when the tumble dryer's drying manager reports a reached level.
 * getView inflates the layout, gathers its buttons and texts into a holder and applies the
 * Crosbell font to each text. It fills the body with the localized message and stores the holder
 * as the view's tag, so callers can fetch it and wire the buttons. differentLevel compares the
 * level field of two messages.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class CandyTDDryngManagerLevelReachedMessage extends CandyMessage {

	/**
	 * Read only by differentLevel; it has no effect on the view built by getView.
	 */
	public int level;

    public View getView(ViewGroup parent, Context context, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.cell_message_td_dryinglevel, parent, false);

        ViewHolderTDDryingLevelReached holder = new ViewHolderTDDryingLevelReached();
        holder.imgBtnClose = (ImageButton) view.findViewById(R.id.cell_message_imagebutton_close);

        holder.lblErrorMessage = (TextView) view.findViewById(R.id.cell_message_lbl_message_message);
        CandyUIUtility.setFontCrosbell(holder.lblErrorMessage, context);

        holder.txtMessage  = (TextView) view.findViewById(R.id.cell_message_washer_text);
        CandyUIUtility.setFontCrosbell(holder.txtMessage, context);
        // Internationalized with an empty argument array, so the resource text is used without
        // substitutions.
        holder.txtMessage.setText(CandyStringUtility.internationalize(context, R.string.TD_DRYING_MANAGER_LEVEL_REACHED_BODY, new String[0]));
        holder.imagebuttonCancel = (ImageButton) view.findViewById(R.id.cell_message_imagebutton_cancel);
        holder.txtCancel = (TextView) view.findViewById(R.id.cell_message_txt_cancel);
        CandyUIUtility.setFontCrosbell(holder.txtCancel, context);
        holder.imagebuttonTumbling = (ImageButton) view.findViewById(R.id.cell_message_imagebutton_tumbling);
        holder.txtTumbling = (TextView) view.findViewById(R.id.cell_message_txt_tumbling);
        CandyUIUtility.setFontCrosbell(holder.txtTumbling, context);

        // The tag carries the holder, so code holding only the View can reach its buttons and
        // texts without repeating the lookups.
        view.setTag(holder);
        return view;
    }

    /**
     * True when the two levels differ; a null message throws NullPointerException.
     */
    public boolean differentLevel(CandyTDDryngManagerLevelReachedMessage message) {
        return message.level != this.level;
    }

    public class ViewHolderTDDryingLevelReached {
        public ImageButton imgBtnClose;
        public ImageButton imagebuttonCancel;
        public ImageButton imagebuttonTumbling;
        public TextView txtCancel;
        public TextView txtTumbling;
        public TextView lblErrorMessage;
        public TextView txtMessage;
    }

}
