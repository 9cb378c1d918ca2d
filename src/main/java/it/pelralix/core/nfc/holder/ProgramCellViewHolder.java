/*
 * Binds one program list entry to an icon, a title, a description and up to three icon buttons,
 * choosing the setup by the entry's type field. Types 4, 3 and 7 each get their own setup, and any
 * other type leaves the views and item untouched. Each button listener reports a fixed index plus
 * the bound entry to the NFCProgramsAdapter delegate, which decides what the index means. The
 * constructor looks up the views once and applies fonts, and initWith can be called again on the
 * same holder with another entry.
 */
package it.pelralix.core.nfc.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.nfc.adapters.NFCProgramsAdapter;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.models.ProgramsListObject;

public class ProgramCellViewHolder {

    private final ImageView icon;
    private final TextView title;
    private final TextView descr;

    private final CandyButtonWithIcon button0;
    private final CandyButtonWithIcon button1;
    private final CandyButtonWithIcon button2;

    /**
     * Entry most recently bound; listeners read this field when tapped instead of capturing p.
     */
    private ProgramsListObject item;
    public ProgramCellViewHolder(final View v, Context context){

        icon = (ImageView) v.findViewById(R.id.cell_nfc_program_icon);
        title = (TextView) v.findViewById(R.id.cell_nfc_program_title);
        CandyUIUtility.setFontBoldNFC(title, context);

        descr = (TextView) v.findViewById(R.id.cell_nfc_program_descr);
        CandyUIUtility.setFontNFC(descr, context);
        button0 = (CandyButtonWithIcon) v.findViewById(R.id.cell_nfc_program_button_0);
        button1 = (CandyButtonWithIcon) v.findViewById(R.id.cell_nfc_program_button_1);
        button2 = (CandyButtonWithIcon) v.findViewById(R.id.cell_nfc_program_button_2);

    }

    public void initWith(ProgramsListObject p, Context c, final NFCProgramsAdapter.NFCProgramsDelegate d){

        // Type 4 uses all three buttons (index 0 select, 1 edit, 2 remove), sets the icon resource
        // directly and leaves the description untouched.
        if(p.type == 4) {

            String titleText = p.title;

            title.setText(titleText);

            item = p;

            icon.setImageResource(p.icon);

            button0.init(R.drawable.program_start, c.getString(R.string.NFC_CREATE_PROGRAM_SELECT_PROGRAM), new CandyButtonWithIcon.CandyButtonDelegate() {
                @Override
                public void onTappedButton(View v) {
                    // With a null delegate, a tap does nothing.
                    if(d != null){
                        d.onButtonTapped(0, item);
                    }
                }
            });
            button1.init(R.drawable.program_edit, c.getString(R.string.NFC_PROGRAM_EDIT_PROGRAM), new CandyButtonWithIcon.CandyButtonDelegate() {
                @Override
                public void onTappedButton(View v) {
                    if(d != null){
                        d.onButtonTapped(1, item);
                    }
                }
            });
            button2.init(R.drawable.program_remove, c.getString(R.string.NFC_PROGRAMS_REMOVE_PROGRAM), new CandyButtonWithIcon.CandyButtonDelegate() {
                @Override
                public void onTappedButton(View v) {
                    if(d != null){
                        d.onButtonTapped(2, item);
                    }
                }
            });

            CandyUIUtility.setFontNFC(button0.getTextView(), c);
            CandyUIUtility.setFontNFC(button1.getTextView(), c);
            CandyUIUtility.setFontNFC(button2.getTextView(), c);

            return;
        }else if(p.type == 3){

            String titleText = p.title;
            String cellText = p.description;


            title.setText(titleText);
            this.item = p;

            // A zero icon skips the load, so an icon from an earlier binding of this view stays.
            if(p.icon != 0){
                Picasso.with(c).load(p.icon).noFade().into(icon);
            }

            // Null or empty descriptions become empty text, so no earlier description remains.
            if(cellText != null && !cellText.isEmpty()){
                descr.setText(cellText);
            }else{
                descr.setText("");
            }

            button0.init(R.drawable.program_start, c.getString(R.string.NFC_CREATE_PROGRAM_SELECT_PROGRAM), new CandyButtonWithIcon.CandyButtonDelegate() {
                @Override
                public void onTappedButton(View v) {
                    if (d != null) {
                        d.onButtonTapped(0, item);
                    }
                }
            });

            CandyUIUtility.setFontNFC(button0.getTextView(), c);

            // Type 3 uses only the select button; the other two are hidden.
            if(button1 != null){
                button1.setVisibility(View.GONE);
            }
            if(button2 != null){
                button2.setVisibility(View.GONE);
            }

            return;
        }else if(p.type == 7){

            String titleText = p.title;
            String description = p.description;
			int iconRes = p.icon;

			// A description equal to the text "null", in any letter case, is shown as empty; a
			// real null goes to setText as it is.
			if(description != null && description.equalsIgnoreCase("null")){
				description = "";
			}

            title.setText(titleText);
            item = p;
            descr.setText(description);
			// If starting the load of iconRes throws, the download icon is loaded instead.
			try {
				Picasso.with(c).load(iconRes).noFade().into(icon);
			}catch (Exception e){
				Picasso.with(c).load(R.drawable.program_icon_download).noFade().into(icon);
			}

            button0.init(R.drawable.program_start, c.getString(R.string.NFC_CREATE_PROGRAM_SELECT_PROGRAM), new CandyButtonWithIcon.CandyButtonDelegate() {
                @Override
                public void onTappedButton(View v) {
                    if(d != null){
                        d.onButtonTapped(0, item);
                    }
                }
            });

            CandyUIUtility.setFontNFC(button0.getTextView(), c);
			// For removable entries button1 becomes a remove button reporting index 1, unlike type
			// 4, where index 1 is edit. Type 7 leaves button2 as it was.
			if(p.removable) {
				button1.setVisibility(View.VISIBLE);

				button1.init(R.drawable.program_remove, c.getString(R.string.NFC_PROGRAMS_REMOVE_PROGRAM), new CandyButtonWithIcon.CandyButtonDelegate() {
					@Override
					public void onTappedButton(View v) {
						if (d != null) {
							d.onButtonTapped(1, item);
						}
					}
				});

				CandyUIUtility.setFontNFC(button1.getTextView(), c);
			}else{
				button1.setVisibility(View.GONE);
			}
        }
    }
}
