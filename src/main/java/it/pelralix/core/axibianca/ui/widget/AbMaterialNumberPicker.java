/*
 * Two-button stepper that shows a zero-padded number. It holds no value of its own. Clicks on the
 * increase and decrease buttons go to a SelectionListener, and the owner works out the new value
 * and pushes it back with setTextValue.
 */
package it.pelralix.core.axibianca.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;

public class AbMaterialNumberPicker extends FrameLayout {

    private Context mContext;
    private TextView mNumberTextView;
    private SelectionListener mListener;

    public AbMaterialNumberPicker(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AbMaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AbMaterialNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        inflate(getContext(), R.layout.material_number_picker, this);
        mNumberTextView = (TextView) findViewById(R.id.number);
        ImageButton increaseImageButton = (ImageButton) findViewById(R.id.increase);
        ImageButton decreaseImageButton = (ImageButton) findViewById(R.id.decrease);
        // Each click calls a private helper that reads the current listener, so a listener set
        // after construction still receives clicks.
        increaseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increase();
            }
        });
        decreaseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrease();
            }
        });
    }

    private void increase() {
        // With no listener set, the click is ignored.
        if (mListener != null)
            mListener.increase();
    }

    private void decrease() {
        if (mListener != null)
            mListener.decrease();
    }

    public interface SelectionListener {
        void increase();

        void decrease();
    }

    /**
     * Replaces any previous listener; passing null makes both buttons do nothing.
     */
    public void setListener(SelectionListener mListener) {
        this.mListener = mListener;
    }

    public void setTextValue(int value) {
        // %02d pads to at least two digits: 5 shows as 05, 45 as 45 and 123 as 123.
        mNumberTextView.setText(String.format("%02d", value));
    }

}
