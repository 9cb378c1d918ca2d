/*
 * Shows the option toggles offered for the chosen program and saves the combined selection as a
 * decimal bitmask string under "options". initUI reads "prg" from the session context and asks the
 * shared tumble dryer for that program's options. It adds one cell per option, or asks the
 * responder to skip. Each cell reports taps through onSelectedOption with the index it was created
 * with, and that index is looked up in cellOptions. This is why cells go into the list and the
 * container in the same order.
 */
package it.pelralix.core.alacarte

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import it.pelralix.core.R
import it.pelralix.core.classes.utilities.CandyUIUtility
import it.pelralix.core.classes.utilities.Utility
import it.pelralix.core.customviews.CandyOptionDelegate
import it.pelralix.core.customviews.CellWasherOption
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech
import it.pelralix.core.models.programs.CandyTumbleDryerProgram
import it.pelralix.core.models.programs.CandyWasherProgram

open class ALCGenericOptionsFragment : ALCAbstractFragment(), View.OnClickListener, CandyOptionDelegate  {
    private lateinit var optionsContainer: LinearLayout
    private var selectedOptions = 0
    private var options: java.util.ArrayList<java.util.HashMap<String, Any>>? = null
    var cellOptions = java.util.ArrayList<CellWasherOption>(10)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.general_alc_options_fragment, container, false)
        initUI(view)
        return view
    }

    fun initUI(v: View?) {
        this.title = v!!.findViewById(R.id.title)
        title.text = this.getString(this.step!!.title)
        CandyUIUtility.setFontCrosbell(title, getContext())

        optionsContainer = v.findViewById(R.id.options_container)
        val context = session!!.getContext(this.contextKey)
        val prg = context!!["prg"] as CandyTumbleDryerProgram
        val td = TD
        val availableOptions = td?.getOptions(prg as CandyWasherProgram)
        // Both checks must pass: a program whose mask1 is 0 skips the step even when the dryer
        // lists options for it.
        val hasOptions = prg.mask1 > 0 && (availableOptions?.size ?: 0) > 0
        if (hasOptions) {
            options = td?.getOptions(prg as CandyWasherProgram)
            for ((i, dictDef) in options!!.withIndex()) {
                val option = CellWasherOption(getContext())
                option.init(dictDef, i)
                option.delegate = this
                cellOptions.add(option)
                optionsContainer.addView(option)
            }
            initNextPrevButton(v)
        } else {
            responder?.skipStep()
            initNextPrevButton(v)
        }
    }

    /**
     * Clears conflicting options before toggling the tapped one. For each exclusion mask that
     * shares a bit with the tapped bitmask, every other cell whose bitmask also shares a bit with
     * it is deselected. With exclusion 6 (binary 110) and tapped bitmask 2, a cell with bitmask 4
     * is cleared and a cell with 8 is kept.
     */
    override fun onSelectedOption(dictDef: HashMap<String, Any>?, index: Int) {
        val option = cellOptions[index]
        val td = this.TD

        for (excl in td!!.optionsExclusions) {
            if ((dictDef!!["bitmask"] as Int) and excl!!.toInt() > 0) {
                for (op1 in cellOptions) {
                    if (op1 !== option) {
                        if (excl and (op1.dictDef!!["bitmask"] as Int) > 0) {
                            op1.isSelected = false
                        }
                    }
                }
            }
        }

        // The toggle runs after the exclusions. The saved bitmask is then recomputed from all
        // cells, so it also reflects cells cleared above.
        option.setSelected(!option.selected)
        selectedOptions = TD?.selectedOptionsBitmask(cellOptions) ?: 0
        putParameter("options", selectedOptions.toString())
    }

    /**
     * Fetched again from the shared data manager on every access; the fragment keeps no reference
     * of its own.
     */
    private val TD: CandyTumbleDryerDualTech?
        private get() {
            val dm = Utility.getSharedDataManager(activity)
            return dm.tumbleDryerDualTech as CandyTumbleDryerDualTech
        }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // Only a host that implements the step interface becomes the responder; otherwise
        // responder keeps its previous value.
        if (context is ALCAbstractFragment.ALCGenericInputFragmentInterface) {
            this.responder = context
        }
    }

    /**
     * Sends back and next taps to the responder; taps on any other view are ignored.
     */
    override fun onClick(v: View?) {
        if (v == backButton) {
            responder?.onPrev()
        } else if (v == nextButton) {
            responder?.onNext()
        }
    }
}
