/*
 * A compound layout for one voice-control step. It inflates its children and shows two headers, an
 * example text, a microphone area, and a result area with the heard words and an optional warning,
 * plus confirm and repeat buttons. init supplies the step index, type, texts and delegate. Taps on
 * the mic, repeat and confirm controls go to the delegate together with that index and type.
 * updateWithResult switches from the mic area to the result area, and willRepeat switches back.
 * updateStatus either opens this step, if it is the current one, or collapses it and puts its
 * recognized words into the second header.
 */
package it.pelralix.core.nfc.customviews;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.nfc.classes.UILib;
import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.List;

public class NFCVoiceControlStepView extends RelativeLayout implements View.OnClickListener, CandyButtonWithIcon.CandyButtonDelegate {
    /**
     * Values overlap across these constants: FABRIC_CLOTHES and MATERIAL are both 0, COLOR and
     * CHARGE 1, DIRT and SOIL 2, DRY and TIME 3. Only DRY_LEVEL (5) is unique.
     */
    public static final int FABRIC_CLOTHES = 0;
    public static final int COLOR = 1;
    public static final int DIRT = 2;
    public static final int DRY = 3;
    public static final int MATERIAL = 0;
    public static final int SOIL = 2;
    public static final int CHARGE = 1;
    public static final int TIME = 3;
    public static final int DRY_LEVEL = 5;
    private  Context ctx;
    private TextView txtEG;
    private  String text;
    private TextView txtHeader1;
    private TextView txtHeader2;
    private View resultContainer;
    private View micContainer;
    private TextView txtResult;
    private View mic;
    private View warningContainer;
    private TextView warningText;
    private CandyButtonWithIcon buttonConfirm;
    private CandyButtonWithIcon buttonRepeat;
    private  int index;
    private  int type;
    /**
     * The word list from the last updateWithResult. updateStatus reads it to build the collapsed
     * header.
     */
    private List<RichWords> heardRichWord;
    private VoiceControlStepDelegate delegate;
    private String ttt;


    public interface VoiceControlStepDelegate{
        void onTouchedMic(NFCVoiceControlStepView nfcVoiceControlStepView, int index, int type);

        void onRepeatTouched(NFCVoiceControlStepView nfcVoiceControlStepView, int index, int type);

        void onConfirmTouched(NFCVoiceControlStepView nfcVoiceControlStepView, int index, int type);

    }

    public NFCVoiceControlStepView(Context context) {
        super(context);
        ctx = context;
        initUI();
    }

    public NFCVoiceControlStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initUI();

    }


    /**
     * Inflating with this as the root attaches the layout's children to this view, so the id
     * lookups below search this view's own hierarchy. Passing this as listener and delegate routes
     * mic taps to onClick and button taps to onTappedButton.
     */
    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.cell_voicecontrol_step, this);

        txtHeader1 = UILib.getTex(R.id.cell_voicecontrol_step_header_1, this);
        CandyUIUtility.setFontBoldNFC(txtHeader1, ctx);

        txtHeader2 = UILib.getTex(R.id.cell_voicecontrol_step_header_2, this);
        CandyUIUtility.setFontBoldNFC(txtHeader2, ctx);

        micContainer = this.findViewById(R.id.cell_voice_control_mic_container);
        mic = UILib.setOnClickListener(R.id.cell_voice_control_mic, this, this);

        txtEG = UILib.getTex(R.id.cell_voicecontrol_text_eg, this);
        CandyUIUtility.setFontNFC(txtEG, ctx);

        resultContainer = this.findViewById(R.id.cell_voice_control_result_container);
        txtResult = UILib.getTex(R.id.cell_voice_control_result_text, this);
        CandyUIUtility.setFontNFC(txtResult, ctx);

        warningContainer = this.findViewById(R.id.cell_voice_control_warning_container);
        warningText = UILib.getTex(R.id.cell_voice_control_warning_text, this);
        CandyUIUtility.setFontNFC(warningText, ctx);

        buttonConfirm = UILib.getButtonWithIcon(R.id.cell_voice_control_button_confirm, this);
        buttonConfirm.init(R.drawable.small_check, getContext().getString(R.string.GEN_CONFIRM), this);
        CandyUIUtility.setFontNFC(buttonConfirm.getTextView(), ctx);

        buttonRepeat = UILib.getButtonWithIcon(R.id.cell_voice_control_button_repeat, this)
                .init( R.drawable.small_mic ,getContext().getString(R.string.NFC_VOICE_CONTROL_REPEAT), this);
        CandyUIUtility.setFontNFC(buttonRepeat.getTextView(), ctx);

    }

    /**
     * Until this runs, delegate is null and every tap is ignored. index is the value updateStatus
     * compares against to decide whether this step is the active one.
     */
    public void init(int index, int type, String stepXofY, String ttt, String header, VoiceControlStepDelegate delegate) {
        this.index = index;
        this.type = type;

        txtHeader1.setText(stepXofY);
        txtHeader2.setText(ttt);
        txtEG.setText(header);
        this.ttt = ttt;

        this.delegate = delegate;
    }



    /**
     * richWord must be non-null, because the loop iterates it directly.
     */
    public void updateWithResult(final List<RichWords> richWord, boolean hasWarning, boolean canConfirm, String warningStr, String notRecognizedStr) {
        this.heardRichWord = richWord;

        //PARSE WORDS AND CREATE THE UNDERLINED STRING
        SpannableStringBuilder text = new SpannableStringBuilder();
        boolean hasRec = false;
        int c = 0;
        // Every word is appended in order, and the recognized ones are underlined. ", " goes
        // between words but not after the last. Example: [a (recognized), b, c (recognized)] gives
        // "a, b, c" with a and c underlined.
        for(final RichWords rw: richWord ) {
            String s = rw.word;

            if(rw.recognized) {
                hasRec = true;
                final int start = text.length();

                text.append( s );
                // 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later does
                // not extend the underline.
                text.setSpan( new UnderlineSpan(), start, text.length(), 33 );
            }else {
                text.append( s );
            }
            if(richWord.size() - 1 != c){
                text.append(", ");
            }
            c++;
        }


        // At least one recognized word shows the confirm button and hides any earlier warning.
        // With none, confirm is hidden and the not-recognized message appears in the warning area.
        if(hasRec) {
            buttonConfirm.setVisibility(View.VISIBLE);
            micContainer.setVisibility(View.GONE);
            resultContainer.setVisibility(View.VISIBLE);

            txtResult.setText(text);

            if(hasWarning) {
                // show the warning; confirming stays possible only if allowed
                warningText.setText(warningStr);
                warningContainer.setVisibility(View.VISIBLE);

                if (!canConfirm) {
                    // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
                    buttonConfirm.setVisibility(View.INVISIBLE);
                }
            }else {
                // The warning is hidden explicitly because an earlier result may have left it
                // visible.
                warningContainer.setVisibility(View.GONE);
            }
        }else {
            buttonConfirm.setVisibility(View.INVISIBLE);
            micContainer.setVisibility(View.GONE);
            resultContainer.setVisibility(View.VISIBLE);

            txtResult.setText(text);
            warningText.setText(notRecognizedStr);

            warningContainer.setVisibility(View.VISIBLE);

        }

    }

    public void willRepeat() {
        micContainer.setVisibility(View.VISIBLE);
        resultContainer.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {

        if (v == mic){

            if(delegate != null) {
                delegate.onTouchedMic(this, index, type);
            }
        }
    }


    @Override
    public void onTappedButton(View view) {
        // Taps are matched by identity against the two button fields; any other view is ignored.
        if(view == buttonRepeat) {
            if(delegate != null) {
                delegate.onRepeatTouched(this, index, type);
            }
        } else if(view == buttonConfirm) {
            if(delegate != null) {
                delegate.onConfirmTouched(this, index, type);
            }
        }
    }


    /**
     * The step whose index matches shows only the mic. Every other step collapses both areas. The
     * method returns this so that calls can be chained.
     */
    public NFCVoiceControlStepView updateStatus(int index) {
        if(this.index == index) {

            micContainer.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.GONE);
        }else {

            micContainer.setVisibility(View.GONE);
            resultContainer.setVisibility(View.GONE);

            // With no result yet, the header keeps the text set by init. If words were heard but
            // none recognized, getSubHeader returns "" and the header is emptied.
            if(heardRichWord != null && !heardRichWord.isEmpty()) {
                String sub = getSubHeader(heardRichWord);
                txtHeader2.setText(sub);
            }
        }

        return this;
    }

    /**
     * The first pass counts the recognized words so that the second pass knows which one is last
     * and can skip its trailing separator. Example: [a (recognized), b, c (recognized)] gives numR
     * = 2 and the result "a, c".
     */
    private String getSubHeader(List<RichWords> heardRichWord) {
        String ret = "";
        int numR = 0;
        for(RichWords r: heardRichWord) {
            if(r.recognized) {
                numR++;
            }
        }

        StringBuilder sb = new StringBuilder();
        int c = 0;
        for(RichWords r: heardRichWord) {
            boolean isLast = (c == numR - 1);
            if(r.recognized) {
                sb.append(r.word);
                if(!isLast) {
                    sb.append(", ");
                }
                c++;
            }
        }

        ret = sb.toString();
        return ret;
    }
}
