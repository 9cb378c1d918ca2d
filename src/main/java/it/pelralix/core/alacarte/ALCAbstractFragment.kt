/*
 * Base screen for a step-by-step flow: setup binds a step and session and picks the per-step
 * context map, subclasses build views and wire the shared prev/next buttons, and clicks go to the
 * host if it implements the nested callback interface.
 */
package it.pelralix.core.alacarte

import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import it.pelralix.core.R
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls

abstract class ALCAbstractFragment : Fragment(), View.OnClickListener {

    interface ALCGenericInputFragmentInterface {
        fun onPrev()
        fun onNext()
        fun startProgram(delay: Int)
        fun skipStep()
    }

    lateinit var title: TextView
    protected lateinit var backButtonContainer: View
    protected lateinit var nextButtonContainer: View
    protected lateinit var backButton: ImageButton
    protected lateinit var nextButton: ImageButton

    var session: ALaCarteSession? = null
    var step: ALaCarteFlowStep? = null
    var responder: ALCGenericInputFragmentInterface? = null
    var currentContext: MutableMap<String, Any>? = null

    fun setup(selectedStep: ALaCarteFlowStep, session: ALaCarteSession?) {
        this.session = session
        this.step = selectedStep
        // The step's model function runs before the context is looked up, and setup must precede
        // anything that reads currentContext, session or step.
        step!!.createModelFunction.invoke()
        currentContext = session!!.getContext(contextKey)
    }

    val contextKey: String
        get() = "ctx" + session!!.currentStep

    // The value is always stored under the step's own parameter name.
    protected open fun putParameter(key: String, selectedValue: String) {
        session!!.putParameter(step!!.parameterName, selectedValue)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Only a host implementing the callback interface becomes the responder; otherwise clicks
        // are ignored.
        if (context is ALCGenericInputFragmentInterface) {
            this.responder = context
        }
    }

    protected fun enableNext(enabled: Boolean) {
        // INVISIBLE keeps the button's layout space, so hiding it does not shift neighbouring
        // views.
        nextButtonContainer.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    protected fun initNextPrevButton(v: View?) {
        // The layout must contain prev_button and next_button, and the casts assume the helpers
        // return ImageButtons.
        backButtonContainer = v!!.findViewById<View>(R.id.prev_button)
        backButton = UICommonControls.initBackButton(backButtonContainer, this, context) as ImageButton

        nextButtonContainer = v.findViewById<View>(R.id.next_button)
        nextButton = UICommonControls.initNextButton(nextButtonContainer, this, context) as ImageButton
    }

    override fun onClick(v: View?) {
        if (v === backButton) {
            if (responder != null)
                responder!!.onPrev()
        } else if (v === nextButton) {
            if (responder != null)
                responder!!.onNext()
        }
    }
}
