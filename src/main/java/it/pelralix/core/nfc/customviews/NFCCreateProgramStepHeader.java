/*
 * A tappable header for one step of a program-creation form. It shows either the step's bare title
 * or, when a value is set and the step is not the selected one, a title-and-value pair.
 * updateStatus chooses between the two states, and taps on the main container are reported to the
 * delegate with this header as the view. init must run before updateStatus, because it stores the
 * zero-based index compared against selectedStep.
 */
package it.pelralix.core.nfc.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class NFCCreateProgramStepHeader extends LinearLayout implements View.OnClickListener{

    /**
     * Zero-based: init stores the displayed one-based number minus one, so step 3 is index 2.
     */
    private int index;
    private Context ctx;

    // UI:
    private View mainContainer;
    private TextView txtNumber;
    private TextView txtNANTitle;
    private View valContainer;
    private TextView txtTitle;
    private TextView txtValue;

    /**
     * The last value passed to setValue; while it is null or empty, updateStatus keeps the bare
     * title shown.
     */
    private String label;

    public NFCCreateProgramStepHeaderDelegate delegate;


    public NFCCreateProgramStepHeader(Context context) {
        super(context);
        ctx = context;
        // Code for manual creation.
        initUI();
    }

    public NFCCreateProgramStepHeader(Context context, AttributeSet attrs){
        super(context, attrs);
        ctx = context;
        // Code for creation by inflating.
        initUI();
    }

    private void initUI(){
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cell_create_program_section, this);

        mainContainer = findViewById(R.id.cell_create_program_main_container);
        mainContainer.setOnClickListener(this);

        txtNumber = (TextView) findViewById(R.id.cell_create_program_step_number);
        CandyUIUtility.setFontBoldNFC(txtNumber, ctx);

        txtNANTitle = (TextView) findViewById(R.id.cell_create_program_nan_title);
        CandyUIUtility.setFontBoldNFC(txtNANTitle, ctx);

        valContainer = findViewById(R.id.cell_create_program_titlevalue_container);

        txtTitle = (TextView) findViewById(R.id.cell_create_program_title);
        CandyUIUtility.setFontBoldNFC(txtTitle, ctx);

        txtValue = (TextView) findViewById(R.id.cell_create_program_value);
        CandyUIUtility.setFontNFC(txtValue, ctx);
    }

    /**
     * index is the one-based number displayed; name fills both title views, so both states show
     * the same title.
     */
    public void init(int index, String name, NFCCreateProgramStepHeaderDelegate delegate){
        this.index = index -1;
        this.delegate = delegate;
        txtNumber.setText(""+index);
        txtNANTitle.setText(name);
        txtTitle.setText(name);
    }

    /**
     * Forces the bare-title state without clearing label, so a later updateStatus can show the
     * value again.
     */
    public void reset(){
        valContainer.setVisibility(GONE);
        txtNANTitle.setVisibility(VISIBLE);
    }

    public void setValue(String value){
        this.label = value;
        txtValue.setText(value);
    }

    @Override
    public void onClick(View v) {
        if(v == mainContainer) {
            if(delegate!=null){
                delegate.onTappedHeader(this);
            }
        }
    }

    /**
     * selectedStep is compared with the zero-based index. For a header set up with init(3, ...)
     * and given a value, updateStatus(2) shows the bare title because it is the selected step,
     * while updateStatus(0) shows title and value.
     */
    public NFCCreateProgramStepHeader updateStatus(int selectedStep){
        if( index == selectedStep || label == null || label.isEmpty()) {
            valContainer.setVisibility(GONE);
            txtNANTitle.setVisibility(VISIBLE);
        }
        else{
            valContainer.setVisibility(VISIBLE);
            txtNANTitle.setVisibility(GONE);
        }
        return this;
    }


    public interface  NFCCreateProgramStepHeaderDelegate{
        public void onTappedHeader(View view);
    }

}
