/*
 * Runs a screen that asks the user to load a tumble dryer, watches the dryer's state and then
 * sends a start command for a program chosen by name. onCreate reads the shared dryer and resolves
 * the program parameters before initUI builds the text from them. The OK button starts a
 * half-second poll that hides the start button while the dryer is read-only or its door is open.
 * Starting registers this activity as the command delegate. Success or cancel both finish with
 * RESULT_OK, a comm_result string and the message that came in with the intent.
 */
package it.pelralix.core.activities.appliances

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import it.pelralix.core.R
import it.pelralix.core.classes.utilities.CandyStringUtility
import it.pelralix.core.classes.utilities.CandyUIUtility
import it.pelralix.core.classes.utilities.Utility
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech
import it.pelralix.core.models.commands.CandyCommand
import it.pelralix.core.models.commands.CandyTumbleDryerCommand
import it.pelralix.core.models.programs.CandyWasherProgram
import it.pelralix.core.persistence.CandyTumbleDryerDTALaCarteAccess

import java.io.Serializable
import java.util.concurrent.TimeUnit

import org.json.JSONObject

open class SynchDryActivity : Activity(), CandyApplianceCommandsExecutionInterface {

    /**
     * Optional payload read from the intent and returned unchanged in the result, so the caller
     * can match the result to its request.
     */
    private var candyMessage: Serializable? = null

    lateinit var text2: TextView
    lateinit var alertcontainer: View
    lateinit var buttonStart: View

    /**
     * Polling subscription created by confirmedTDLoaded and disposed in onDestroy, so the interval
     * stops updating views once the activity is gone.
     */
    private var timerDisposable: Disposable? = null

    var td: CandyTumbleDryerDualTech? = null

    var programName: String? = null

    /**
     * Resolved in onCreate from programName and left null when no name was passed; in that case
     * startTD returns without sending anything.
     */
    private var programParams: CandyTumbleDryerDTALaCarteAccess.TDSyncProgram? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_synch_dry)

        val sdm = Utility.getSharedDataManager(this)
        // The !! and the cast throw if the data manager or its dual-tech dryer is missing, so this
        // screen relies on one being present.
        this.td = sdm!!.tumbleDryerDualTech as CandyTumbleDryerDualTech

        this.programName = intent?.extras?.getString(PROGRAM_NAME_PARAM)

        this.candyMessage = intent?.extras?.getSerializable(CANDYMESSAGE_PARAM)
        // Has to run before initUI, because initUI reads programParams to build the selected-cycle
        // text.
        this.searchProgramTD(this.programName)

        this.initUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (timerDisposable != null) {
            if (!timerDisposable!!.isDisposed) {
                timerDisposable!!.dispose()
            }
        }
    }

    private fun initUI() {
        findViewById<View>(R.id.button_cancel).setOnClickListener { cancelAction() }

        var text = findViewById<TextView>(R.id.text1)
        CandyUIUtility.setFontCrosbell(text, this)
        val button = findViewById<RelativeLayout>(R.id.button_ok)
        button.setOnClickListener { confirmedTDLoaded() }

        text = findViewById(R.id.text_ok_label)
        CandyUIUtility.setFontCrosbell(text, this)


        val progName = programParams?.prog?.name
        val localizzatedName = CandyStringUtility.localizedPrograName(progName, this)

        text2 = findViewById(R.id.texr2)
        CandyUIUtility.setFontCrosbell(text2, this)

        // The localized program name is the only format argument of the selected-cycle string.
        val textToSet = CandyStringUtility.internationalize(
            this,
            R.string.WA_DRYING_SELECTED_CYCLE,
            *Array(1) { localizzatedName }
        )
        text2.text = textToSet

        buttonStart = findViewById(R.id.button_start)
        buttonStart.setOnClickListener { startTD() }

        text = findViewById(R.id.text_start_label)
        CandyUIUtility.setFontCrosbell(text, this)

        alertcontainer = findViewById(R.id.alertcontainer)
        text = findViewById(R.id.alerttext)
        CandyUIUtility.setFontCrosbell(text, this)

    }


    private fun searchProgramTD(progName: String?) {
        if (progName != null) {
            this.programParams = CandyTumbleDryerDTALaCarteAccess.getSynchProgramForName(
                progName,
                this.td,
                this
            )
        }
    }

    private fun cancelAction() {
        completed(COMM_RESULT_CANCEL)
    }

    private fun confirmedTDLoaded() {
        // Disposes any earlier poll first, so repeated taps on OK keep at most one interval
        // running.
        timerDisposable?.dispose()
        timerDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
            // Be notified on the main thread
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { checkTdStatus() }

        //check immediately
        checkTdStatus()
    }

    private fun checkTdStatus() {
        // Both reads throw if td or the flag is null.
        val dry = td?.readonly!!
        val door = !td?.doorIsClosed!!

        // Either condition alone hides the cycle text and start button and shows the alert; for
        // example, a closed door with readonly true still shows the alert.
        if (dry || door) {
            text2.visibility = View.GONE
            buttonStart.visibility = View.GONE
            alertcontainer.visibility = View.VISIBLE

        } else {
            text2.visibility = View.VISIBLE
            buttonStart.visibility = View.VISIBLE
            alertcontainer.visibility = View.GONE
        }
    }

    private fun startTD() {

        // Without resolved program parameters a tap on start is ignored.
        val tdParams = programParams ?: return

        val cmd = CandyTumbleDryerCommand(tdParams.prog as CandyWasherProgram)
        // Auto programs send a dry level and the others send a time level; only one of the two is
        // set on the command.
        if (tdParams.isAuto) {
            cmd.dryLevel = tdParams.dryLevel.toString()
        } else {
            cmd.timeLevel = tdParams.timeLevel.toString()
        }
        cmd.start = true

        // Registering before enqueueing lets the success or failure callback reach this activity.
        this.td!!.registerCommandsExecutionDelegate(this)
        this.td!!.enqueueCommand(cmd)
    }

    /**
     * Removes the delegate, marks the dryer active and returns comm_ok to the caller.
     */
    override fun onCommandSendSuccessful(response: JSONObject?, command: CandyCommand?) {
        this.td!!.deregisterCommandsExecutionDelegate(this)
        this.td!!.active = true
        completed(COMM_RESULT_OK)

    }

    override fun onCommandSendFailure(
        e: Throwable?, errorResponse: JSONObject?, command: CandyCommand?
    ) {
        // On failure only the delegate is removed; the screen stays open, so the user can tap
        // start again.
        this.td!!.deregisterCommandsExecutionDelegate(this)
    }

    /**
     * Both outcomes use RESULT_OK; callers tell them apart by the COMM_RESULT extra.
     */
    private fun completed(result_code: String) {
        val intent = Intent()
        intent.putExtra(COMM_RESULT, result_code)
        if (candyMessage != null) {
            intent.putExtra(CANDYMESSAGE_PARAM, candyMessage)
        }
        setResult(Activity.RESULT_OK, intent)

        finish()
    }


    companion object {
        const val COMM_RESULT = "comm_result"
        const val COMM_RESULT_OK = "comm_ok"
        const val COMM_RESULT_CANCEL = "comm_cancel"
        const val STARTED_TD_SYNCH = "STARTED_TD_SYNCH"
        const val PROGRAM_NAME_PARAM = "program_name"
        const val CANDYMESSAGE_PARAM = "candy_message"
    }
}
