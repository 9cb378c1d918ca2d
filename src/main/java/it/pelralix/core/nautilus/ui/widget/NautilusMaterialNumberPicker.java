/*
 * Compound view that inflates material_number_picker, a number label between increase and decrease
 * buttons. It keeps no value of its own. Button clicks are only forwarded to the
 * SelectionListener, and the shown number changes only through setTextValue. With no listener set,
 * clicks do nothing.
 */
package it.pelralix.core.nautilus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;

public class NautilusMaterialNumberPicker extends FrameLayout {

    private TextView mNumberTextView;
    private SelectionListener mListener;
    private Context mContext;

    public NautilusMaterialNumberPicker(Context context) {
        super(context);

        init(context, null, 0);
    }

    public NautilusMaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public NautilusMaterialNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    /**
     * GONE rather than INVISIBLE means the hidden buttons also give up their space, so the layout
     * reflows around the number.
     */
    public void enableChange (boolean enable) {
        if (enable) {
            findViewById(R.id.increase).setVisibility(View.VISIBLE);
            findViewById(R.id.decrease).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.increase).setVisibility(View.GONE);
            findViewById(R.id.decrease).setVisibility(View.GONE);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;

        inflate(getContext(), R.layout.material_number_picker, this);

        mNumberTextView = (TextView) findViewById(R.id.number);

        ImageButton increaseImageButton = (ImageButton) findViewById(R.id.increase);
        ImageButton decreaseImageButton = (ImageButton) findViewById(R.id.decrease);

        // The handlers are wired once in init and read mListener only at click time, so the
        // listener can be set or replaced at any point after construction.
        increaseImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increase();
            }
        });

        decreaseImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decrease();
            }
        });
    }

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

    /**
     * %02d pads to at least two characters: 7 shows as "07", 12 as "12", 123 as "123" and -5 as
     * "-5". String.format uses the default locale, so digits may be localised.
     */
    public void setTextValue(int value) {
        mNumberTextView.setText(String.format("%02d", value));
    }


    /**
     * Interface for listening to increase and decrease requests
     */
    public interface SelectionListener {
        /**
         * Carries no value; the listener chooses the new number and any bounds, then calls
         * setTextValue to show it.
         */
        public void increase();

        public void decrease();
    }
}
