package it.pelralix.core.axibianca.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Voice waveform shown while the chatbot listens: a few sine waves across the view whose height
 * follows the last audio level given to setAmplitude, moving a little at each level update.
 */
public class AbWaveView extends View {

    /**
     * Audio levels reported by the speech recognizer stay roughly within 0..10.
     */
    private static final float MAX_AMPLITUDE = 10f;
    private static final float IDLE_AMPLITUDE = 0.05f;
    private static final int WAVE_COUNT = 3;
    private static final float FREQUENCY = 1.5f;
    private static final float PHASE_SHIFT = -0.25f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mAmplitude = IDLE_AMPLITUDE;
    private float mPhase;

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
        mPaint.setStrokeWidth(3f);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the level to draw (clamped to 0..10 and scaled to the view height) and redraws.
     */
    public void setAmplitude(float amplitude) {
        float level = Math.max(0f, Math.min(amplitude, MAX_AMPLITUDE)) / MAX_AMPLITUDE;
        mAmplitude = Math.max(IDLE_AMPLITUDE, level);
        mPhase += PHASE_SHIFT;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) return;

        float mid = height / 2f;
        float maxHeight = mid - mPaint.getStrokeWidth();

        for (int i = 0; i < WAVE_COUNT; i++) {
            // The first wave is the strongest; each following one is lower and fainter.
            float progress = 1f - (float) i / WAVE_COUNT;
            float normedAmplitude = (1.5f * progress - 0.5f) * mAmplitude;
            mPaint.setAlpha((int) (255 * Math.min(1f, progress + 0.2f)));

            mPath.reset();
            for (int x = 0; x <= width; x += 4) {
                float scaling = (float) (-Math.pow(1f / (width / 2f) * (x - width / 2f), 2) + 1);
                float y = (float) (scaling * maxHeight * normedAmplitude
                        * Math.sin(2 * Math.PI * (x / (float) width) * FREQUENCY + mPhase) + mid);
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
    }
}
