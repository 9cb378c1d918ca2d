/*
 * Shows a collapsible list of programs in which an open ProgramsListObject is followed by its
 * children. getCount and getItem both use a flattened list that is rebuilt from model on every
 * call, so changing an object's isOpen changes which object each position maps to with no other
 * bookkeeping. getView picks a layout and a holder from the object's type. Button taps go out
 * through the NFCProgramsDelegate in the public delegate field.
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
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.holder.ProgramCellViewHolder;
import it.pelralix.core.nfc.models.ProgramsListObject;

import java.util.ArrayList;
import java.util.List;

public class NFCProgramsAdapter extends ArrayAdapter<ProgramsListObject> {

	protected final List<ProgramsListObject> model;



















	public Context ctx;
    public NFCProgramsDelegate delegate;


    public NFCProgramsAdapter(Context context, int resource, List<ProgramsListObject> objects) {
		super(context, resource, objects);
		this.ctx = context;
		model = objects;

	}

	@Override
	public int getCount() {
		// Example: model [A open with two added children, B closed] flattens to [A, a1, a2, B], so
		// the count is 4.
		return flatModel(model).size();
	}

	@Override
	public ProgramsListObject getItem(int position) {
		// Positions index the flattened list, so in the example above position 3 is B, not
		// model.get(3).
		return flatModel(model).get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused. Each call inflates the layout that matches this row's type,
		// so a recycled view of another type is never bound to the wrong holder.
		ProgramsListObject o = getItem(position);
		View v;

		// types 7 and 3 are shown as program cells, 4 as memorized program, 8 as "plus" button
		if (o.type == 7 || o.type == 3) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nfc_programs, parent, false);
			ProgramCellViewHolder h = new ProgramCellViewHolder(v, ctx);

			h.initWith(o, ctx, delegate);


			v.setTag(h);
		} else if (o.type == 4) {

			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nfc_myprograms, parent, false);
			ProgramCellViewHolder h = new ProgramCellViewHolder(v, ctx);
			h.initWith(o, ctx, delegate);
			v.setTag(h);

		} else if (o.type == 8) {

			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nfc_programs_plus, parent, false);
			ButtonPlusCellHolder h = new ButtonPlusCellHolder(v);
			h.tag = o.plusButtonKey;
			h.init();
			v.setTag(h);

		} else {
			//HEADER
            if (o.type == 0)
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nfc_programs_header_special, parent, false);
            else
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nfc_programs_header, parent, false);

			// Every type not handled above ends up here as a header. Type 0 inflated the special
			// header layout and every other remaining type the ordinary one.
			HeaderCellViewHolder h = new HeaderCellViewHolder(v);
			h.initWith(o);
			v.setTag(h);
		}

		return v;


	}

    /**
     * Builds a localization key from a label and resolves it against ctx; for example, "Program
     * List" becomes NFC_PROGRAMS_MENU_PROGRAM_LIST.
     */
    protected String getTranslatedText(String stringKey) {
        return CandyStringUtility.localizedPrograName("NFC_PROGRAMS_MENU_" + stringKey.toUpperCase().replace(" ", "_"), ctx);
    }




    /**
     * Holder for the add-more row. tag holds the row's plusButtonKey and is forwarded unchanged to
     * onPlusButtonTapped, so it has to be set before any tap.
     */
    private class ButtonPlusCellHolder implements CandyButtonWithIcon.CandyButtonDelegate{

		public String tag;
		CandyButtonWithIcon button;

		public ButtonPlusCellHolder(View view)
		{
			button = (CandyButtonWithIcon) view.findViewById(R.id.cell_nfc_program_plus_icon);
		}

		public void init()
		{
			button.init(R.drawable.ic_icon_plus, ctx.getString(R.string.NFC_PROGRAMS_ADD_MORE_PROGRAMS), this);
			CandyUIUtility.setFontNFC(button.getTextView(), ctx);

		}


		@Override
		public void onTappedButton(View view) {

			if (delegate != null) {
				delegate.onPlusButtonTapped(tag);
			}
		}
	}


	/**
	 * Holder for a header row. The arrow shows nfc_arrow_open when the object is open and
	 * nfc_arrow_close otherwise, matching whether flatModel puts its children after it.
	 */
	private class HeaderCellViewHolder
	{
		private final View bg;
		private final ImageView icon;
		private final TextView text;

		public HeaderCellViewHolder(View view)
		{
			 bg = view.findViewById(R.id.cell_nfc_program_container);
			 text = (TextView)view.findViewById(R.id.cell_nfc_program_text);
			icon = (ImageView)view.findViewById(R.id.cell_nfc_program_icon);


            CandyUIUtility.setFontBoldNFC(text, ctx);


        }

		public void initWith(ProgramsListObject o)
		{
			String title = o.getLabel(ctx);
			// type 2 labels are localization keys
			if (o.type == 2)
			{
				String translated = getTranslatedText(title);
				text.setText(translated);
			}
			else
			{
				text.setText(title);
			}

			if (o.isOpen)
			{
				Picasso.with(ctx)
						.load(R.drawable.nfc_arrow_open)
						.noFade()
						.into(icon);
			}
			else
			{
				Picasso.with(ctx)
						.load(R.drawable.nfc_arrow_close)
						.noFade()
						.into(icon);
			}

		}


	}



	/**
	 * Expands one level only. Each open object is followed in order by its addedChildren(), and
	 * the children's own isOpen is never checked.
	 */
	private ArrayList<ProgramsListObject> flatModel(List<ProgramsListObject> model) {


		ArrayList<ProgramsListObject> flatten = new ArrayList<ProgramsListObject>();

		for (ProgramsListObject obj : model) {
			flatten.add(obj);

			if (obj.isOpen) {

				flatten.addAll(obj.addedChildren());
			}
		}

		return flatten;
	}







    /**
     * onButtonTapped gets a button index and the row's object. onPlusButtonTapped gets the plus
     * row's key.
     */
    public interface NFCProgramsDelegate {
        public void onButtonTapped(int buttonIndex, ProgramsListObject object);
        public void onPlusButtonTapped(String tag);
    }




}
