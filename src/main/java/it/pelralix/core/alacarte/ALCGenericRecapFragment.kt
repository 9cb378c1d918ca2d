/*
 * Shows the last step of the flow: the title and description taken from this step's session
 * context, a back button and two start buttons. Start asks the responder to start the program with
 * 0. The delayed start button only calls the responder's onNext, so the delay choice is handled as
 * the step after this one. Phones and other devices use separate setup methods, which bind the
 * same listeners.
 */
package it.pelralix.core.alacarte

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import it.pelralix.core.CandyApplication
import it.pelralix.core.R
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls
import it.pelralix.core.classes.utilities.CandyUIUtility

open class ALCGenericRecapFragment : ALCAbstractFragment() {
    private lateinit var recapeDescription: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.general_alc_recap_fragment, container, false)
        initUI(view)
        return view
    }

    fun initUI(v: View?) {
        // The context must hold "title" and "description" as strings, or the casts below fail.
        val context = session!!.getContext(this.contextKey)

        title = v!!.findViewById<View>(R.id.title) as TextView
        title.text = this.getString(this.step!!.title)
        CandyUIUtility.setFontCrosbell(title, getContext())

        backButtonContainer = v.findViewById<View>(R.id.prev_button)
        backButton = UICommonControls.initBackButton(backButtonContainer, this, getContext()) as ImageButton

        // This local shadows the title field, which already holds the TextView set above; from
        // here on, title means the string.
        val title = context!!["title"] as String
        val description = context["description"] as String

        recapeDescription = v.findViewById(R.id.recap_description)
        // Title and description are joined by a newline and shown in one text view.
        recapeDescription.text = "$title\n$description"
        CandyUIUtility.setFontCrosbell(recapeDescription, getContext())

        if (CandyApplication.isPhone) {
            initStartButtonPhone(v)
        } else {
            initStartButton(v)
        }
    }

    private fun initStartButtonPhone(v: View) {
        val startButton: RelativeLayout = v.findViewById(R.id.start_button)
        UICommonControls.initStartButton(startButton, object: View.OnClickListener {
            override fun onClick(view: View?) {
                startProgram()
            }
        }, getContext())

        val startDelayButton: RelativeLayout = v.findViewById(R.id.startdelay_button)
        UICommonControls.initStartDelayButton(startDelayButton, object: View.OnClickListener {
            override fun onClick(view: View?) {
                showDelayFragment()
            }
        }, getContext())
    }

    private fun initStartButton(v: View) {
        val startButton: RelativeLayout = v.findViewById(R.id.start_button)
        UICommonControls.initStartButton(startButton, object: View.OnClickListener {
            override fun onClick(view: View?) {
                startProgram()
            }
        }, getContext())

        val startDelayButton: RelativeLayout = v.findViewById(R.id.startdelay_button)
        UICommonControls.initStartDelayButton(startDelayButton, object: View.OnClickListener {
            override fun onClick(view: View?) {
                showDelayFragment()
            }
        }, getContext())
    }

    /**
     * Moving to the next step is how the delay screen is reached; no delay value is stored here.
     */
    private fun showDelayFragment() {
        responder?.onNext()
    }

    private fun startProgram() {
        responder?.startProgram(0)
    }
}
