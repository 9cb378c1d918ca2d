/*
 * Dialog fragment that inflates the synch_dialog layout and applies the Crosbell font to the
 * explanation text and the confirm button. It keeps the switch in a field and routes confirm taps
 * to onConfirmTapped.
 */
package it.pelralix.core.appliances

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView

import it.pelralix.core.R
import it.pelralix.core.classes.utilities.CandyUIUtility

class TDSynchDialogFragment : DialogFragment() {

    /**
     * Assigned in initUI, so it can be used only after onCreateView has run.
     */
    lateinit var switch: Switch

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.synch_dialog, container, false)
        initUI(v)
        return v
    }

    private fun initUI(v: View){

        val explanationText = v.findViewById(R.id.explanation_text) as TextView
        // context is the host context of the attached fragment, and the fragment is attached
        // during onCreateView.
        CandyUIUtility.setFontCrosbell(explanationText, context)
        switch = v.findViewById(R.id.synch_switch) as Switch

        val confirmButton = v.findViewById(R.id.confirm_button) as Button
        confirmButton.setOnClickListener {
            onConfirmTapped()
        }

        CandyUIUtility.setFontCrosbell(confirmButton, context)

    }

    private fun onConfirmTapped(){

    }

}
