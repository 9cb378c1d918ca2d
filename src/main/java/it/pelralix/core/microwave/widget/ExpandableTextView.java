package it.pelralix.core.microwave.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that starts trimmed to its first TRIM_LENGTH characters followed by an ellipsis and shows
 * the whole text after invertText; the next invertText trims it again.
 */
public class ExpandableTextView extends TextView
{

    private static final int    TRIM_LENGTH = 200;
    private static final String ELLIPSIS    = "...";

    private CharSequence originalText;
    private CharSequence trimmedText;
    private BufferType   bufferType;

    /**
     * True while the trimmed text is shown. It is false while TextView's constructor sets the
     * initial text, which then shows untrimmed; the field initialiser makes it true right after.
     */
    private boolean trim = true;

    public ExpandableTextView(Context context)
    {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        originalText = text;
        trimmedText = getTrimmedText(text);
        bufferType = type;
        showText();
    }

    /**
     * Switches between the trimmed and the whole text.
     */
    public void invertText()
    {
        trim = !trim;
        showText();
    }

    /**
     * False for an empty text, which has nothing to open.
     */
    public boolean isExpandable()
    {
        return !TextUtils.isEmpty(originalText);
    }

    /**
     * True when the text is longer than the trimmed length, so trimming hides part of it.
     */
    public boolean isTrimmable()
    {
        return originalText != null && originalText.length() > TRIM_LENGTH;
    }

    private void showText()
    {
        super.setText(trim && trimmedText != null ? trimmedText : originalText, bufferType == null ? BufferType.NORMAL : bufferType);
    }

    private CharSequence getTrimmedText(CharSequence text)
    {
        if (text != null && text.length() > TRIM_LENGTH)
            return new SpannableStringBuilder(text, 0, TRIM_LENGTH).append(ELLIPSIS);

        return text;
    }
}
