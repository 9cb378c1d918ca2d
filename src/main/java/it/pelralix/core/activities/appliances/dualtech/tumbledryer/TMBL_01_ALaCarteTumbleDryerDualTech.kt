/*
 * Activity that walks the user through a step-by-step tumble-dryer setup and shows each step's
 * fragment in the content frame. onCreate builds the layout and header, then creates the presenter
 * and asks it for the first step. The presenter calls back onStepReady with each step, and next,
 * previous, skip, quit and start events are passed back to the presenter. Sending shows a wait
 * dialog kept in a shared field, which is hidden on completion or failure, but only completion
 * closes the activity.
 */
package it.pelralix.core.activities.appliances.dualtech.tumbledryer

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.FrameLayout

import it.pelralix.core.R
import it.pelralix.core.activities.CandyFragmentActivity
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls
import it.pelralix.core.activities.appliances.dualtech.tumbledryer.presenter.ALaCarteTumbleDryerDTPresenter
import it.pelralix.core.alacarte.ALCAbstractFragment
import it.pelralix.core.classes.utilities.CandyUIUtility
import it.pelralix.core.classes.utilities.Utility

open class TMBL_01_ALaCarteTumbleDryerDualTech : CandyFragmentActivity() , ALaCarteTumbleDryerDTPresenter.ALaCarteTumbleDryerDTPresenterInterface, ALCAbstractFragment.ALCGenericInputFragmentInterface {
    override fun onStartSending() {
        // The dialog is stored so that onCompleteSending and onFailedSending hide this same
        // instance.
        sendingDialog = CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT)
        sendingDialog?.show()
    }

    override fun onCompleteSending() {

        CandyUIUtility.hideWaitProgress(this, sendingDialog)
        finish()
        // Passing 0 for both animations closes the activity without a transition.
        this.overridePendingTransition(0, 0)
    }

    override fun onFailedSending(e: Throwable?) {
        // Only the dialog is dismissed here, so the activity stays open.
        CandyUIUtility.hideWaitProgress(this, sendingDialog)
    }

    private var sendingDialog: ProgressDialog? = null

    public override fun onQuit() {
        finish()
        this.overridePendingTransition(0, 0)
    }

    public override fun startProgram(delay: Int) {
        // Safe calls mean events that arrive before onCreate sets the presenter are ignored.
        presenter?.startProgram(delay)
    }

    private var presenter: ALaCarteTumbleDryerDTPresenter? = null

    override fun onNext() {
        presenter?.nextStep()
    }

    override fun onPrev() {
        presenter?.prevStep()
    }

    override fun skipStep() {
        presenter?.skipStep()
    }

    private var content: FrameLayout? = null

    private fun initUI() {
        initHeader()
        content = findViewById(R.id.content) as FrameLayout
    }

    fun initHeader() {
        // Phones get the top appliance header, and other devices get the appliances scroll bar.
        if (Utility.isPhone(this)) {
            //is phone
            UICommonControls.initTopAppliancePhone(R.id.activity_show_washer_alacarte_bg, R.id
                    .header, R.drawable.icon_washer_phone, this)

        } else {
            UICommonControls.initTopAppliancesBar(R.id.scroll_appliances, "washer-nfc", this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tumbledryer_dt_01_alacarte)
        initUI()

        presenter = ALaCarteTumbleDryerDTPresenter(this)
        presenter?.loadFirstStep()
    }

    override fun onStepReady(frag: ALCAbstractFragment?) {
        val transaction = supportFragmentManager.beginTransaction()
        // The cast requires each step to be a support Fragment, and replace removes the previous
        // step's fragment.
        transaction.replace(R.id.content, frag as Fragment)
        transaction.commit()
    }


}
