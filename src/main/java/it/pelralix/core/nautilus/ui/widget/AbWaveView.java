package it.pelralix.core.nautilus.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Voice waveform of the chatbot: a few sine waves whose height follows the audio level given to
 * setAmplitude while the recogniser listens.
 */
public class AbWaveView extends View {

    /** Audio level drawn at full height; higher levels are clipped to it. */
    private static final float MAX_LEVEL = 10f;
    private static final float MIN_AMPLITUDE = 0.05f;
    private static final int WAVE_COUNT = 3;
    private static final float FREQUENCY = 1.5f;
    private static final float PHASE_SHIFT = 0.15f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mAmplitude = MIN_AMPLITUDE;
    private float mPhase = 0;

    public AbWaveView(Context context) {
        super(context);
        init();
    }

    public AbWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * @param level audio level of the recogniser (0 silence, MAX_LEVEL and above loud)
     */
    public void setAmplitude(float level) {
        float amplitude = Math.max(MIN_AMPLITUDE, Math.min(1f, level / MAX_LEVEL));
        // Half of the old value is kept, so the waves do not jump between two levels.
        mAmplitude = (mAmplitude + amplitude) / 2f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }

        float halfHeight = height / 2f;
        float maxAmplitude = halfHeight - mPaint.getStrokeWidth();

        for (int wave = 0; wave < WAVE_COUNT; wave++) {
            // Each following wave is lower and fainter.
            float progress = 1f - (float) wave / WAVE_COUNT;
            float normedAmplitude = (1.5f * progress - 0.5f) * mAmplitude;
            mPaint.setAlpha((int) (255 * Math.max(0.2f, progress)));

            mPath.reset();
            for (int x = 0; x <= width; x += 4) {
                float scaling = -(float) Math.pow(2f * x / width - 1f, 2) + 1f;
                float y = (float) (scaling * maxAmplitude * normedAmplitude
                        * Math.sin(2 * Math.PI * FREQUENCY * x / width + mPhase)) + halfHeight;
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }

        mPhase += PHASE_SHIFT;
    }
}
