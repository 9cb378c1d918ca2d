/*
 * Runs a five-step wizard that builds and starts a program on a dual tech tumble dryer. The
 * constructor registers the steps on an ALaCarteFlowManager. Each step's createModelFunction reads
 * earlier answers with getParameter ("fabric", "dry", "options", "prg") and stores its display
 * data under a context key from ctx0 to ctx4. The navigation methods move the manager and pass the
 * current step to the view. startProgram turns the stored parameters into a
 * CandyTumbleDryerCommand, registers the presenter as delegate and enqueues it, and the two
 * callbacks deregister it and report to the view.
 */
package it.pelralix.core.activities.appliances.dualtech.tumbledryer.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import it.pelralix.core.R
import it.pelralix.core.alacarte.ALCAbstractFragment
import it.pelralix.core.alacarte.ALCGenericDelaySelectFragment
import it.pelralix.core.alacarte.ALCGenericInputFragment
import it.pelralix.core.alacarte.ALCGenericOptionsFragment
import it.pelralix.core.alacarte.ALCGenericRecapFragment
import it.pelralix.core.alacarte.ALaCarteFlowManager
import it.pelralix.core.alacarte.ALaCarteFlowStep
import it.pelralix.core.classes.utilities.CandyStringUtility
import it.pelralix.core.classes.utilities.Utility
import it.pelralix.core.models.appliances.CandyAppliance
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech
import it.pelralix.core.models.commands.CandyCommand
import it.pelralix.core.models.commands.CandyTumbleDryerCommand
import it.pelralix.core.models.programs.CandyTumbleDryerProgram
import it.pelralix.core.models.programs.CandyWasherProgram
import it.pelralix.core.persistence.CandyTumbleDryerDTALaCarteAccess
import org.json.JSONObject

class ALaCarteTumbleDryerDTPresenter(var view: ALaCarteTumbleDryerDTPresenterInterface) : CandyApplianceCommandsExecutionInterface {

    /**
     * Holds the step list and the parameter and context maps that every step's createModelFunction
     * reads and writes, so the steps communicate only through it.
     */
    val alcManager = ALaCarteFlowManager()

    /**
     * Casts the view on each access, so a view that is not a Context throws ClassCastException as
     * soon as a step model is built.
     */
    private val context: Context
        get() = view as Context

    /**
     * Also a cast of the view, used to reach the shared data manager, so the view must be an
     * Activity.
     */
    private val activity: Activity
        get() = view as Activity

    // The shared data manager hands the dual tech tumble dryer out as a washer
    private val td: CandyTumbleDryerDualTech
        get() = Utility.getSharedDataManager(activity).getTumbleDryerDualTech() as CandyTumbleDryerDualTech

    /**
     * Callbacks the view implements: step display, quitting the flow, and the three stages of
     * sending the start command.
     */
    interface ALaCarteTumbleDryerDTPresenterInterface {
        fun onStepReady(frag: ALCAbstractFragment?)
        fun onQuit()
        fun onStartSending()
        fun onCompleteSending()
        fun onFailedSending(e: Throwable?)
    }

    /**
     * The steps must exist before loadFirstStep or any navigation method runs.
     */
    init {
        configureALCManager()
    }

    /**
     * The steps are numbered 0 to 4, and their parameterName values are the keys later steps read
     * back, for example "fabric" from the first step.
     */
    private fun configureALCManager() {
        val step1 = ALaCarteFlowStep(0).apply {
            title = R.string.TD_ALC_WHICH_FABRIC
            fragment = ALCGenericInputFragment()
            parameterName = "fabric"
            // icons, values and labels are parallel lists, so index i of each describes one choice
            // and the lists must stay the same length.
            createModelFunction = {
                val icons = listOf("washer_icon_cotton", "washer_icon_synthetic", "washer_icon_delicates", "washer_icon_wool")
                val vals = listOf("COTONE", "SINTETICI", "DELICATI", "LANA")
                val labels = listOf(context.getString(R.string.WA_ALC_COTTON), context.getString(R.string.WA_ALC_SYNTHETIC), context.getString(R.string.WA_ALC_DELICATE), context.getString(R.string.WA_ALC_WOOL))

                val ctx = mutableMapOf<String, Any>().apply {
                    put("icons", icons)
                    put("values", vals)
                    put("labels", labels)
                }

                alcManager.putContext("ctx0", ctx)
            }
        }

        val step2 = ALaCarteFlowStep(1).apply {
            title = R.string.NFC_VOICE_CONTROL_WHICH_DRY
            fragment = ALCGenericInputFragment()
            parameterName = "dry"
            createModelFunction = {
                val f = alcManager.getParameter("fabric") as String
                if (f.equals("lana", ignoreCase = true)) {
                    val icons = listOf("dryer_stiro")
                    val vals = listOf("FISSO")
                    val labels = listOf(context.getString(R.string.WD_ALC_DRY_LEVEL_STIRO))

                    alcManager.putContext("ctx1", mutableMapOf<String, Any>().apply {
                        put("icons", icons)
                        put("values", vals)
                        put("labels", labels)
                    })
                } else {
                    // These four values are the same keys that getDryLabelWithValue maps back to
                    // labels in the recap.
                    val icons = listOf("dryer_stiro", "dryer_appendino", "dryer_armadio", "dryer_extra")
                    val vals = listOf("IRON", "HANG", "STORE", "BONE")
                    val labels = listOf(context.getString(R.string.TD_DRY_LEVEL_IRON_DRY), context.getString(R.string.TD_DRY_LEVEL_HANG_DRY), context.getString(R.string.TD_DRY_LEVEL_STORE_DRY), context.getString(R.string.TD_DRY_LEVEL_BONE_DRY))

                    val ctx = mutableMapOf<String, Any>().apply {
                        put("icons", icons)
                        put("values", vals)
                        put("labels", labels)
                    }
                    alcManager.putContext("ctx1", ctx)
                }
            }
        }

        val step3 = ALaCarteFlowStep(2).apply {
            title = R.string.GEN_SELECT_YOUR_OPTIONS
            fragment = ALCGenericOptionsFragment()
            parameterName = "options"
            createModelFunction = {
                val fabric = alcManager.getParameter("fabric") as String
                val dry = alcManager.getParameter("dry") as String

                val prg = CandyTumbleDryerDTALaCarteAccess.getProgramForFabricAndDry(fabric, dry, td, context)
                val ctx = mutableMapOf<String, Any>().apply {
                    put("prg", prg)
                }
                alcManager.putContext("ctx2", ctx)
                alcManager.putParameter("prg", prg)
            }
        }

        val step4 = ALaCarteFlowStep(3).apply {
            title = R.string.OV_MF_RECAP
            fragment = ALCGenericRecapFragment()
            createModelFunction = {
                val p = alcManager.getParameter("prg") as CandyTumbleDryerProgram
                val dry = alcManager.getParameter("dry") as String
                val options = alcManager.getParameter("options") as String?
                var optionsStr: String? = null
                val programTitle = CandyStringUtility.localizedPrograName(p.name, context)
                val sb = StringBuilder()
                if (!dry.equals("fisso", ignoreCase = true)) {
                    sb.append(context.getString(R.string.WASHER_DRYER_ALC_DRY_LEVEL)).append(": ").append(getDryLabelWithValue(dry, context))
                }
                if (options != null) {
                    // The options answer is a decimal bitmask string, and toInt throws
                    // NumberFormatException on anything else.
                    val optMask = options.toInt()
                    optionsStr = td.getOptionsString(optMask)
                    if (!TextUtils.isEmpty(optionsStr)) {
                        // The newline is added only after a dry line, so dry "HANG" plus options
                        // gives "<dry level>: <hang label>\n<options>", while wool gives only the
                        // options text.
                        if (sb.isNotEmpty()) sb.append("\n")
                        sb.append(optionsStr)
                    }
                }
                val ctx = mutableMapOf<String, Any>().apply {
                    put("title", programTitle)
                    put("description", sb.toString())
                }
                alcManager.putContext("ctx3", ctx)
            }
        }

        val step5 = ALaCarteFlowStep(4).apply {
            title = 0
            fragment = ALCGenericDelaySelectFragment()
            createModelFunction = {
                val ctx = mutableMapOf<String, Any>().apply {
                    put("default_delay", 8)
                }
                alcManager.putContext("ctx4", ctx)
            }
        }
        // The list order is the navigation order, and it matches the index each ALaCarteFlowStep
        // was built with.
        val steps = arrayListOf(
                step1,
                step2,
                step3,
                step4,
                step5)
        alcManager.steps = steps
    }

    fun loadFirstStep() {
        // Clears the answers from any earlier session before the first step is shown.
        alcManager.resetSession()
        loadCurrentFragment()
    }

    private fun loadCurrentFragment() {
        val step = alcManager.getStep()
        // With no current step, the view is simply not updated.
        if (step != null) {
            view.onStepReady(step)
        }
    }

    fun nextStep() {
        alcManager.moveToStep(ALaCarteFlowManager.ALCDirection.FORWARD)
        loadCurrentFragment()
    }

    fun prevStep() {
        alcManager.moveToStep(ALaCarteFlowManager.ALCDirection.BACKWARD)
        // After moving back, the manager decides whether the flow has been left, in which case the
        // view quits instead of showing a step.
        if (alcManager.quitALC()) {
            view.onQuit()
        } else {
            loadCurrentFragment()
        }
    }

    fun skipStep() {
        alcManager.skipStep()
        loadCurrentFragment()
    }

    /**
     * Any value other than the four listed, "FISSO" included, returns an empty string.
     */
    fun getDryLabelWithValue(value: String, context: Context): String {
        var labelVal = ""
        when (value) {
            "IRON" -> {
                labelVal = context.getString(R.string.TD_DRY_LEVEL_IRON_DRY)
            }
            "HANG" -> {
                labelVal = context.getString(R.string.TD_DRY_LEVEL_HANG_DRY)
            }
            "STORE" -> {
                labelVal = context.getString(R.string.TD_DRY_LEVEL_STORE_DRY)
            }
            "BONE" -> {
                labelVal = context.getString(R.string.TD_DRY_LEVEL_BONE_DRY)
            }
        }
        return labelVal
    }

    fun startProgram(delay: Int) {
        // td fetches the appliance from the shared data manager on every access, so one reference
        // is kept for the whole method.
        val d = td
        val prg = alcManager.getParameter("prg") as CandyTumbleDryerProgram
        val options = alcManager.getParameter("options") as String?
        val dry = alcManager.getParameter("dry") as String
        val cmd = CandyTumbleDryerCommand(prg as CandyWasherProgram)
        // The dry level is only set when the program allows it, with timeLevel sent as "0"
        // alongside it.
        if (prg.canSetDryLevel()) {
            cmd.dryLevel = CandyTumbleDryerDualTech.dryingLevelFromALC(dry).toString()
            cmd.timeLevel = "0"
        }
        // A mask of 0 or no options answer leaves the command's option mask untouched.
        if (options != null && options.toInt() > 0) {
            cmd.optionMask = options.toInt()
        }
        cmd.start = true
        // The delay chosen in the delay step, in hours; 0 starts at once.
        cmd.delay = delay
        cmd.appliance = d as CandyAppliance
        // The view is told first, and the delegate is registered before enqueueing so that neither
        // callback can arrive unregistered.
        view.onStartSending()
        d.registerCommandsExecutionDelegate(this)
        d.enqueueCommand(cmd)
    }

    /**
     * Clears shouldHideETA and applies the sent command to the local appliance state before
     * releasing the delegate and telling the view.
     */
    override fun onCommandSendSuccessful(response: JSONObject?,
                                         command: CandyCommand?) {
        val d = td
        d.shouldHideETA = 0
        d.updateWithCommand(command)
        d.deregisterCommandsExecutionDelegate(this)
        view.onCompleteSending()
    }

    /**
     * On failure the appliance state is left unchanged, and only the delegate is released and the
     * error passed on.
     */
    override fun onCommandSendFailure(e: Throwable?,
                                      errorResponse: JSONObject?, command: CandyCommand?) {
        val d = td
        d.deregisterCommandsExecutionDelegate(this)
        view.onFailedSending(e)
    }
}
