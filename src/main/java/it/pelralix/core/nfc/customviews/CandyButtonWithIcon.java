/*
 * A compound view that inflates a button-with-icon layout into itself, listens for clicks on the
 * inner background view and forwards each tap to an optional delegate. Both constructors inflate
 * before calling initUI, so the child views exist by the time init fills in the icon and label.
 * init returns the view so it can be chained after construction.
 */
package it.pelralix.core.nfc.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;

public class CandyButtonWithIcon extends LinearLayout implements View.OnClickListener{

    private final Context ctx;
    private View tapArea;
    private ImageView buttonIcon;
    private TextView buttonText;

    /**
     * Public and read at tap time, so it can be swapped after init; while it is null, taps do
     * nothing.
     */
    public CandyButtonDelegate delegate;

    public CandyButtonWithIcon(Context context) {
        super(context);
        ctx = context;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.nfc_button_with_icon, this);
        initUI();

    }

    public CandyButtonWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.nfc_button_with_icon, this);
        initUI();
    }

    /**
     * Must run after inflate, since the lookups search the children that inflate attached to this
     * view.
     */
    private void initUI(){
        tapArea = findViewById((R.id.cell_nfc_button_icon_bg));
        tapArea.setOnClickListener(this);

        buttonIcon = (ImageView) findViewById(R.id.cell_nfc_button_icon_icon);
        buttonText = (TextView) findViewById(R.id.cell_nfc_button_icon_text);
    }

    public CandyButtonWithIcon init(int iconRes, String text, CandyButtonDelegate delegate){
        this.delegate = delegate;

        buttonText.setText(text);
        buttonIcon.setImageResource(iconRes);

        return this;
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown by the delegate is logged and swallowed here, so a failing handler never
        // escapes click dispatch.
        try{
            if(delegate!=null){
                // Passes this compound view rather than the inner tap area v, so the delegate sees
                // the button it registered with.
                delegate.onTappedButton(this);
            }
        }
        catch(Exception e){
            Log.e("CandyButtonWithIcon", "Delegate failed to handle tap", e);
        }

    }

    public  TextView getTextView(){
        return  buttonText;
    }

    public interface CandyButtonDelegate{
        public void onTappedButton(View view);
    }

}
