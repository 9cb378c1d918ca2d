/*
 * Shows a dialog with one button per label and reports the picked key to a caller-supplied
 * responder, tagged with the type from the arguments. onCreateView reads the bundle before
 * building the views, since initUI needs the title and arrays. A choice, the cancel button, or
 * cancelling the dialog each report to the responder and then clear it, and the first two also
 * dismiss the dialog.
 */
package it.pelralix.core.activities.appliances;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class DemoApplianceChooserFragment extends DialogFragment implements View.OnClickListener
{
    /**
     * labels and keys are parallel: the button showing labels[i] reports keys[i], so keys needs at
     * least as many entries as labels.
     */
    private String[] labels, keys;
    private String title, type;

    public static final String TITLE = "title";
    public static final String LABELS = "labels";
    public static final String KEYS = "keys";
    public static final String TYPE = "type";

    private LinearLayout buttons_insertion_point;

    /**
     * The caller must set this before the user taps. It is nulled after a report, so a later
     * onCancel, which checks for null, sends nothing more.
     */
    public DemoApplianceChooserFragmentInterface responder = null;


    public interface DemoApplianceChooserFragmentInterface
    {
        void onSelectionConfirmed(String key,String type);
        void onSelectionCanceled(String type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Must run before the dialog's content is set, which is why it comes before inflating.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); //Remove default title
        View v = inflater.inflate(R.layout.fragment_appliance_chooser,container,false);

        Bundle b = getArguments();
        handleArguments(b);
        initUI(v);

        return v;
    }

    private void handleArguments(Bundle b)
    {
        if(b.containsKey(TITLE))
        {
            title = b.getString(TITLE);
        }

        if(b.containsKey(LABELS))
        {
            labels = b.getStringArray(LABELS);
        }

        if(b.containsKey(KEYS))
        {
            keys = b.getStringArray(KEYS);
        }

        if(b.containsKey(TYPE))
        {
            type = b.getString(TYPE);
        }
    }

    private void initUI(View v)
    {
        TextView title_txt = (TextView)v.findViewById(R.id.title);
        title_txt.setText(title);
        CandyUIUtility.setFontCrosbell(title_txt,getContext());

        Button cancel = (Button)v.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(cancel,getContext());

        buttons_insertion_point = (LinearLayout)v.findViewById(R.id.buttons_insertion_point);

        int counter = 0;
        // Builds one button per label, in order; labels must be present because its length drives
        // the loop.
        for(counter = 0;counter < labels.length;counter++)
        {
            Button tmp_button = generateButton(labels[counter],keys[counter]);
            buttons_insertion_point.addView(tmp_button);
        }
    }

    private Button generateButton(String value,final String key)
    {
        // Inflated against the container to get its layout params but not attached; initUI adds
        // it.
        Button ret = (Button)LayoutInflater.from(getContext()).inflate(R.layout.cell_demo_button,buttons_insertion_point,false);
        TextView text = (TextView)ret.findViewById(R.id.text);
        text.setText(value);
        CandyUIUtility.setFontCrosbell(text,getContext());
        // Each listener captures its own key, so each button reports the key at its index.
        ret.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DemoApplianceChooserFragment.this.onSelectedItem(key);
            }
        });
        return ret;
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.cancel_button)
        {
            onSelectionCancel();
        }
    }

    /**
     * Handles a cancel of the dialog itself, such as back; the cancel button goes through
     * onSelectionCancel instead.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        if(responder != null)
        {
            responder.onSelectionCanceled(type);
            responder = null;
        }
    }

    private void onSelectionCancel()
    {
        responder.onSelectionCanceled(type);

        responder = null;
        // dismissAllowingStateLoss still dismisses even after the activity state has been saved.
        this.dismissAllowingStateLoss();
    }

    private void onSelectedItem(String selected)
    {
        responder.onSelectionConfirmed(selected,type);

        responder = null;
        this.dismissAllowingStateLoss();
    }
}
