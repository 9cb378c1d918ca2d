/*
 * A two-button number display that performs no counting itself. Clicks on the increase and
 * decrease buttons go to a SelectionListener, which decides the new value and writes it back
 * through setTextValue.
 */
package it.pelralix.core.bianca.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;

public class MaterialNumberPicker extends FrameLayout {

    public interface SelectionListener {
        void increase();

        void decrease();
    }

    private TextView mNumberTextView;
    private Context mContext;
    private SelectionListener mListener;

    public MaterialNumberPicker(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MaterialNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        // The layout must provide the number, increase and decrease ids; the two buttons are only
        // needed here to attach click handlers.
        inflate(getContext(), R.layout.material_number_picker, this);

        mNumberTextView = (TextView) findViewById(R.id.number);
        ImageButton increase = (ImageButton) findViewById(R.id.increase);
        ImageButton decrease = (ImageButton) findViewById(R.id.decrease);

        increase.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                increase();
            }
        });
        decrease.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                decrease();
            }
        });
    }

    /**
     * With no listener set, button clicks do nothing and the shown number stays as it is.
     */
    private void increase() {
        if (mListener != null) {
            mListener.increase();
        }
    }

    private void decrease() {
        if (mListener != null) {
            mListener.decrease();
        }
    }

    public void setListener(SelectionListener listener) {
        mListener = listener;
    }

    public void setTextValue(int value) {
        // Pads to at least two digits, so 5 shows as "05" and 30 shows as "30".
        mNumberTextView.setText(String.format("%02d", value));
    }
}
