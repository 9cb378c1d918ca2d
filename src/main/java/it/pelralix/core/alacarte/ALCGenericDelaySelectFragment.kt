/*
 * Lets the user pick a start delay for the flow's programme. The view reads a default delay from
 * the step context, shows it in a stepper, and updates a start-time label and an hour/hours label
 * on each change. The start button passes the chosen delay to the host through startProgram.
 */
package it.pelralix.core.alacarte

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import it.pelralix.core.R
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls
import it.pelralix.core.classes.utilities.CandyStringUtility
import it.pelralix.core.classes.utilities.CandyUIUtility
import it.pelralix.core.classes.utilities.DateTimeUtility
import it.pelralix.core.customviews.CandyStepperInterface
import it.pelralix.core.customviews.CandyStepperView

/**
 * The screen that allows the user to select the delay to apply to the programme
 */
open class ALCGenericDelaySelectFragment : ALCAbstractFragment(), CandyStepperInterface {

    private var min: Int = 0
    private var max: Int = 24
    /**
     * Seeded from the context and afterwards changed only by stepper callbacks.
     */
    private var delay: Int = 0

    private lateinit var delayStepperView: CandyStepperView
    private lateinit var hoursText: TextView
    private lateinit var txtStartyBy: TextView

    private lateinit var startButtonContainer: View
    private lateinit var startButton: ImageButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.general_alc_delay_hours_fragment, container, false)
        // The model must load first so that the stepper and labels are built from the stored
        // default.
        initStepsModel()
        initUI(v)
        return v
    }

    private fun initStepsModel() {
        // A missing key yields 0, and a non-Int value makes the cast throw; setup must already
        // have run.
        val def = currentContext!!["default_delay"] as Int?
        delay = def ?: 0
    }

    fun initUI(v: View?) {
        delayStepperView = v!!.findViewById<View>(R.id.fragment_delay_stepper) as CandyStepperView
        delayStepperView.init(delay, max, min, 1, true, true, this)

        val startAfterText = v.findViewById<View>(R.id.start_after_text) as TextView
        CandyUIUtility.setFontCrosbell(startAfterText, context)

        hoursText = v.findViewById<View>(R.id.hours_text) as TextView
        CandyUIUtility.setFontCrosbell(hoursText, context)

        startButtonContainer = v.findViewById(R.id.start_button)
        // This screen wires a start button and a back button but not the base class's next button.
        startButton = UICommonControls.initStartButton(startButtonContainer, this, context)

        backButtonContainer = v.findViewById(R.id.prev_button)
        backButton = UICommonControls.initBackButton(backButtonContainer, this, context)

        txtStartyBy = startButtonContainer.findViewById<View>(R.id.start_label) as TextView
        updateStartHours()
        updateHoursLabel()
    }

    override fun onClick(v: View?) {
        if (v === backButton) {
            if (responder != null)
                responder!!.onPrev()
        } else if (v === startButton) {
            if (responder != null)
                responder!!.startProgram(delay)
        } else {
            super.onClick(v)
        }
    }

    override fun onChangedValue(value: Int, v: View?, direction: Int) {
        var currValue = value
        // Values wrap around: -1 becomes 23 and 24 becomes 0, and the corrected value is then
        // pushed back to the stepper.
        if (currValue < 0) {
            currValue = 23
        }
        if (currValue > 23) {
            currValue = 0
        }
        delayStepperView.value = currValue
        delay = currValue
        updateStartHours()
        updateHoursLabel()
    }

    private fun updateHoursLabel() {
        // The singular form is used only for exactly 1; zero uses the plural.
        if (delay != 1) {
            hoursText.text = getString(R.string.DEL_HOURS)
        } else {
            hoursText.text = getString(R.string.DEL_HOUR)
        }
    }

    private fun updateStartHours() {
        // Recomputed from the current delay on every change so that the start button label stays
        // in step.
        val startHours = DateTimeUtility.getStartTimeFromNow(delay, 0)
        txtStartyBy.text = CandyStringUtility.internationalize(context, R.string.DEL_START_AT_BUTTON, startHours)
    }
}
