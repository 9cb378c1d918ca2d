/*
 * Counts down a five-minute enrollment window from a start time shared through
 * app.startedEnrollment. Each timer run refreshes the label on the UI thread and, once five
 * minutes have passed, calls onTimerExpired one time. The delegate is cast to both Activity and
 * Context, so it must be an Activity that also implements CandyEnrollmentInterface.
 */
package it.pelralix.core.classes;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyEnrollmentInterface;

import java.util.TimerTask;

public class EnrollmentTaskTimer extends TimerTask {

    private static int ENROLLMENT_TIMER_AMOUNT = 5; // 5 minuti

    private CandyApplication app;
    private CandyEnrollmentInterface delegate;
    private boolean expiredYet;
    TextView txtTimer;

    /**
     * Stays -1 until getMinSec first resolves the start time, which then stays fixed for this
     * task.
     */
    long startTS = -1;

    public EnrollmentTaskTimer(CandyApplication app, CandyEnrollmentInterface delegate, TextView txtTimer) {
        this.app = app;
        this.delegate = delegate;
        this.txtTimer = txtTimer;

        // Runs on the constructing thread and already resolves the start timestamp there.
        updateTimerLabel();
    }

    private void updateTimerLabel() {
        if (txtTimer != null) {
            int[] minSec = getMinSec();

            int mins = minSec[0];
            int secs = minSec[1];

            // Shows the time left as 4 minus the elapsed minutes and 59 minus the elapsed seconds.
            // For example, 1 m 20 s elapsed shows "03:39". From 5 minutes on it shows "00:00".
            int lessTime = (ENROLLMENT_TIMER_AMOUNT - 1) - mins; // 4 - mins

            if(lessTime < 0) {
                txtTimer.setText(CandyStringUtility.internationalize((Context) delegate, R.string.ENR_TIMER, new String[]{"00" + ":" + "00"}));
                return ;
            }

            String minStr = lessTime + "";
            if (lessTime < 10)
                minStr = "0" + minStr;

            lessTime = 59 - secs; // 59 - secs
            String secStr = lessTime + "";
            if (lessTime < 10)
                secStr = "0" + secStr;

            txtTimer.setText(CandyStringUtility.internationalize((Context) delegate, R.string.ENR_TIMER, new String[]{minStr + ":" + secStr}));
        }
    }

    @Override
    public void run() {

        int[] minSec = getMinSec();

        int mins = minSec[0];
        int secs = minSec[1];

        ((Activity) delegate).runOnUiThread(new Runnable() {
            public void run() {
                updateTimerLabel();
            }
        });

        // Runs on the timer thread, not the UI thread, and expiredYet limits the callback to one
        // call.
        if (mins >= ENROLLMENT_TIMER_AMOUNT && delegate != null && expiredYet == false) {
            expiredYet = true;
            delegate.onTimerExpired();
        }

    }

    /**
     * The start time comes from the application field, otherwise from the file "enrollment.ts",
     * otherwise from a new timer started by Utility.initEnrollmentTimer. File content that is not
     * a number makes parseLong throw.
     */
    private int[] getMinSec() {
        if (startTS == -1) {
            if(app.startedEnrollment == null) {
                String enrTsStr = CandyStringUtility.readFromFile("enrollment.ts", (Context)delegate);
                if(enrTsStr == null || enrTsStr.isEmpty())
                    app.startedEnrollment = Utility.initEnrollmentTimer((Context) delegate, app);
                else
                    app.startedEnrollment = Long.parseLong(enrTsStr);
            }

            startTS = app.startedEnrollment;
        }

        long currTS = System.currentTimeMillis();

        long diffSecs = (currTS - startTS);
        diffSecs = diffSecs / 1000;

        // Splits elapsed whole seconds into minutes and seconds; for example, 125 s gives {2, 5}.
        return new int[]{(int) (diffSecs / 60), (int) (diffSecs % 60)};
    }
}
