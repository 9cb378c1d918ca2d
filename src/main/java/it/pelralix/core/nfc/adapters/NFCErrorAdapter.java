/*
 * Shows a list of NFCErrorWrapper items as one text row each, with the wrapper's label in the NFC
 * font. getView inflates cell_error_fail_text only when no recycled view is given, keeps a holder
 * in the view's tag, and binds that holder to the item at the requested position.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.activities.CheckUpResultActivity;

import java.util.ArrayList;

public class NFCErrorAdapter extends ArrayAdapter<CheckUpResultActivity.NFCErrorWrapper> {

	/**
	 * Context from the constructor; the shown code uses it only to set each holder's font.
	 */
	private final Context ctx;

	public NFCErrorAdapter(ArrayList<CheckUpResultActivity.NFCErrorWrapper> model, Context context) {
		super(context, 0, model);
		this.ctx = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_error_fail_text, parent, false);

			SuggestionVHolder h = new SuggestionVHolder(convertView);
			convertView.setTag(h);
		}

		CheckUpResultActivity.NFCErrorWrapper o = getItem(position);
		SuggestionVHolder h = (SuggestionVHolder) convertView.getTag();
		h.initWith(o);

		return convertView;
	}





	/**
	 * Caches the text view of one inflated row so that a recycled row skips the lookup. The font
	 * is set once, when the holder is created, and the text is set on every bind.
	 */
	private class SuggestionVHolder {

		private final TextView txtText;

		public SuggestionVHolder(View view) {
			txtText = WidgetLib.getAsTextView(R.id.nfc_error_text_explanation, view);


            CandyUIUtility.setFontNFC(txtText, ctx);
		}

		public void initWith(CheckUpResultActivity.NFCErrorWrapper o) {
			txtText.setText(o.label);
		}
	}












}
