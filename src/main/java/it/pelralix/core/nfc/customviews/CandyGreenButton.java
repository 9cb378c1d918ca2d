/*
 * A compound green button: each constructor inflates its layout into this RelativeLayout, then
 * initUI routes clicks on the inner tap area to this view's onClick and sets the label font. init
 * stores the text and a plain OnClickListener, and taps reach that listener with this outer view
 * as the source.
 */
package it.pelralix.core.nfc.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class CandyGreenButton extends RelativeLayout implements View.OnClickListener{

    private final Context ctx;
    private View tapArea;
    private TextView buttonText;

    /**
     * Separate from any listener set through View.setOnClickListener; it only receives taps on the
     * inner tap area, and while it is null those taps are ignored.
     */
    public OnClickListener delegate;

    public CandyGreenButton(Context context) {
        super(context);
        ctx = context;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.simplyfi_green_button, this);
        initUI();

    }

    public CandyGreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.simplyfi_green_button, this);
        initUI();
    }

    private void initUI(){
        tapArea = findViewById((R.id.simply_green_button));
        tapArea.setOnClickListener(this);

        buttonText = (TextView) findViewById(R.id.simply_green_text);
        // Uses ctx, so it depends on the constructor assigning ctx before calling initUI.
        CandyUIUtility.setFontCrosbell(buttonText, ctx);
    }

    public CandyGreenButton init(String text, OnClickListener delegate){
        this.delegate = delegate;

        buttonText.setText(text);

        return this;
    }

    @Override
    public void onClick(View v) {
            if(delegate!=null){
                delegate.onClick(this);
            }

    }

    public  TextView getTextView(){
        return  buttonText;
    }


}
