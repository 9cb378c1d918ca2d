/*
 * Shows one flow step as a grid of choices built from the step context's "icons", "values" and
 * "labels" lists, and saves the picked value as the "fabric" parameter. onCreateView loads the
 * lists first. It skips the step when values has one entry, which is then picked automatically, or
 * has none. Otherwise it builds the grid, where each tap marks the item, enables next and saves
 * its value.
 */
package it.pelralix.core.alacarte

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView

import it.pelralix.core.CandyApplication
import it.pelralix.core.R
import it.pelralix.core.classes.utilities.CandyStringUtility
import it.pelralix.core.classes.utilities.CandyUIUtility

open class ALCGenericInputFragment : ALCAbstractFragment(), AdapterView.OnItemClickListener {
    private var icons: List<String>? = null
    private var values: List<String>? = null
    private var labels: List<String>? = null
    private lateinit var grid: GridView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.general_alc_input_fragment, container, false)
        // Must run before shouldSkip, because that check decides only from values.
        initStepModels()
        if (shouldSkip()) {
            // The grid and the next and previous buttons are not set up on this path.
            responder?.skipStep()
            return view
        }
        initUI(view)
        return view
    }

    private fun shouldSkip(): Boolean {
        // si di valori contiene solo 1 elemento -> seleziona quell'elemento e skippa l'intero step
        values?.let {
            if (it.size == 1) {
                selectValue(0)
                return true
            }
            // se non ha valori -> skippa
            if (it.isEmpty()) return true
        }

        // A null values list, or one with two or more entries, leads to the grid being shown.
        return false
    }

    fun initUI(v: View?) {
        title = v!!.findViewById(R.id.title)
        title.text = getString(step!!.title)
        CandyUIUtility.setFontCrosbell(title, getContext())

        grid = v.findViewById(R.id.grid)
        val adapter = ALaCarteGeneralGridAdapter(getModel() as ArrayList<ALaCarteStepItem>, getContext())
        val cols = getColsForGrid(adapter)
        grid.numColumns = cols
        grid.adapter = adapter
        grid.onItemClickListener = this
        initNextPrevButton(v)
    }

    private fun initStepModels() {
        icons = currentContext!!["icons"] as List<String>
        values = currentContext!!["values"] as List<String>
        labels = currentContext!!["labels"] as List<String>
    }

    protected fun getModel(): List<ALaCarteStepItem> {
        val items: MutableList<ALaCarteStepItem> = ArrayList()
        var i = 0
        // labels is read by the same index, so it needs at least as many entries as values.
        for (imgUrl in values!!) {
            val icon = ALaCarteUtility.getIcon(imgUrl, icons, values, context!!)

            val label = CandyStringUtility.localizedPrograName(labels!![i], getContext())
            val value: String = imgUrl

            val item = ALaCarteStepItem(value, icon, label)
            items.add(item)
            i++
        }
        return items
    }

    /**
     * Adapter items follow the order of values, so position also indexes values in selectValue.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        (grid.adapter as ALaCarteGeneralGridAdapter).selectedIntex = position
        (grid.adapter as ALaCarteGeneralGridAdapter).notifyDataSetChanged()
        enableNext(true)
        selectValue(position)
    }

    private fun selectValue(position: Int) {
        // set material
        putParameter("fabric", values!![position])
    }

    /**
     * Phones always get 3 columns. Otherwise there is one column per item, falling back to 3 above
     * 4 items: 4 items give 4 columns, and 6 give 3.
     */
    protected fun getColsForGrid(adapter: ALaCarteGeneralGridAdapter): Int {
        val items = adapter.items
        var cols = 0
        if (CandyApplication.isPhone) {
            cols = 3
        } else {
            cols = items.size
            if (cols > 4) cols = 3
        }
        return cols
    }
}
