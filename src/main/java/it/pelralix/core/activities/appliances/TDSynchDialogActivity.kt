/*
 * Shows a dialog with a switch for dryer synchronisation and returns the user's choice to the
 * caller. The switch is shown only when the data manager holds a washerDualTech or an
 * axiBiancaWasher. Its starting state comes from the persisted "synch" extra info, but the result
 * carries the in-memory flag set by the switch listener. Confirm returns RESULT_OK with a "synch"
 * boolean, or RESULT_CANCELED when synchronisation is not available.
 */
package it.pelralix.core.activities.appliances

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView

import it.pelralix.core.R
import it.pelralix.core.classes.utilities.CandyUIUtility
import it.pelralix.core.datamanager.CandyDataManager
import it.pelralix.core.persistence.Persistence

open class TDSynchDialogActivity : Activity() {

    /**
     * Starts as false and is changed only by the switch listener; the confirm button returns this
     * value.
     */
    private var synch: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.synch_dialog)

        initUI()
    }

    private fun initUI() {
        var text = findViewById<TextView>(R.id.explanation_text)
        CandyUIUtility.setFontCrosbell(text, this)
        val switchView = findViewById<Switch>(R.id.synch_switch)
        CandyUIUtility.setFontCrosbell(switchView, this)
        switchView.setOnCheckedChangeListener { _, isChecked -> setSynchStatus(isChecked) }

        val button = findViewById<Button>(R.id.confirm_button)
        CandyUIUtility.setFontCrosbell(button, this)
        button.setOnClickListener { finished(synch) }

        if (!canSynch()) {
            switchView.visibility = View.GONE
            text.text = getString(R.string.TD_CANT_SYNCH)
        } else {
            switchView.visibility = View.VISIBLE
            // The listener is attached earlier, so restoring a persisted "on" state also sets
            // synch to true; otherwise confirming without touching the switch would return false.
            switchView.isChecked = getSynchStatus()
        }
    }

    private fun finished(synch: Boolean) {
        if (canSynch()) {
            val intent = Intent()
            intent.putExtra("synch", synch)
            setResult(Activity.RESULT_OK, intent)

        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    private fun getSynchStatus(): Boolean {
        val status = Persistence.getExtraInfo("synch", applicationContext)
        // A missing value, or any value other than "on" in any letter case, counts as off.
        return status != null && status.equals("on", ignoreCase = true)

    }

    /**
     * Returns true when the data manager returns a non-null washerDualTech or axiBiancaWasher.
     */
    private fun canSynch(): Boolean {
        if (CandyDataManager.getInstance(applicationContext).washerDualTech != null || CandyDataManager.getInstance(
                applicationContext
            ).axiBiancaWasher != null
        ) {
            return true
        }

        return false
    }

    private fun setSynchStatus(status: Boolean) {
        synch = status
    }

    companion object {
        const val SHOW_SYNCH_DIALOG = 11
    }
}
