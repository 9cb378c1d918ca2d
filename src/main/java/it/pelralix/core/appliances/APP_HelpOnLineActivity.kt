/*
 * Shows a help screen for one appliance, identified by the serial and type extras of the launching
 * intent. onCreate reads those extras, then initUI builds a header chosen by device kind, a back
 * button, a call section, a support site link and a card showing the serial. The call section
 * appears only when the number lookup, based on the saved user country and the app brand, returns
 * something other than NOT AVAILABLE. Tapping the number opens the dialer, and tapping the site
 * opens a browser, or goes through Utility.call on Jinling builds.
 */
package it.pelralix.core.appliances

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import it.pelralix.core.CandyApplication
import it.pelralix.core.R
import it.pelralix.core.activities.CandyActivity
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls
import it.pelralix.core.classes.NFCUIUtility
import it.pelralix.core.classes.nfc.NFCHelpDatamanager
import it.pelralix.core.classes.utilities.CandyUIUtility
import it.pelralix.core.classes.utilities.Utility
import it.pelralix.core.connectionmanager.CandyUserData
import it.pelralix.core.datamanager.CandyDataManager

open class APP_HelpOnLineActivity : CandyActivity() {

    // DATA
    lateinit var serial:String
    lateinit var type:String

    // ACTIVITY CALLBACK
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_helponline)

        // The caller is expected to supply both extras: serial fills the serial card and type
        // drives the header image or bar.
        serial = intent.getStringExtra("serial")
        type = intent.getStringExtra("type")

        // Runs only after the extras are read, because the header and the serial card use type and
        // serial.
        initUI()
    }

    // INIT UI

    private fun initUI() {

        val context: Activity = this
        // HEADER
        if(Utility.isPhone(context)) {
            val applianceImage = NFCUIUtility.getApplianceImage(type)
            UICommonControls.initTopAppliancePhone(R.id.activity_show_washer_alacarte_bg, R.id.header, applianceImage, context)
        }
        else{
            UICommonControls.initTopAppliancesBar(R.id.scroll_appliances, type, context)
        }

        // BACK BUTTON
        UICommonControls.initBackButton(findViewById(R.id.back_button) as RelativeLayout, View.OnClickListener{
            goBack()
        }, context as Context)

        // THANKS TEXT
        val helpOnlineNumberText = findViewById(R.id.help_online_number_text) as TextView
        CandyUIUtility.setFontCrosbell(helpOnlineNumberText, applicationContext)

        // CON IL NUMERO
        val callSection = findViewById(R.id.call_section) as RelativeLayout
        // hasNumber and the text below each call getNumber, so the user data is loaded and the
        // number is looked up again on every call.
        if(!hasNumber()){
            callSection.visibility = View.GONE
        }
        else{
            val callText = findViewById(R.id.call_the_number) as TextView
            CandyUIUtility.setFontCrosbell(callText, applicationContext)

            val number = findViewById(R.id.help_online_number) as TextView
            CandyUIUtility.setFontCandaraBold(number, applicationContext)
            number.text = getNumber()
            number.setOnClickListener {
                onNumberTapped()
            }

        }

        // SITE

        val helpOnlineSiteText = findViewById(R.id.help_online_site_text) as TextView
        CandyUIUtility.setFontCrosbell(helpOnlineSiteText, applicationContext)
        val site = findViewById(R.id.activity_hol_site_button) as TextView
        CandyUIUtility.setFontCandaraBold(site, applicationContext)
        site.text = getSite()
        site.setOnClickListener {
            onSiteTapped()
        }



        // The site label and link are hidden on Jinling builds, and on Candy builds when
        // Utility.isChinese() holds.
        if(CandyApplication.isJinling() ||
                (Utility.isChinese() && CandyApplication.isCandy())){
            helpOnlineSiteText.visibility = View.GONE
            site.visibility = View.GONE
        }

        // CARD SERIALE
        val serialCardText1 = findViewById(R.id.activity_hol_serial_card_text1) as TextView
        CandyUIUtility.setFontCrosbell(serialCardText1, applicationContext)
        val serialCardText2 = findViewById(R.id.activity_hol_serial_card_text2) as TextView
        CandyUIUtility.setFontCandaraBold(serialCardText2, applicationContext)
        serialCardText2.text = serial

    }

    /**
     * Indirizzo del sito web
     */
    private fun getSite():String{
        // Passes false here, while onSiteTapped passes true for the address it opens, so the shown
        // text and the opened URL come from separate calls.
        val site = Utility.supportHowToSite(CandyApplication.getBrand(this), false)
        return site
    }

    // ACTIONS

    private fun onNumberTapped(){
        // ACTION_DIAL opens the dialer with the number, so no CALL_PHONE permission is needed.
        val uri = "tel:" + getNumber()
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(uri))
        startActivity(intent)
    }

    /**
     * Numero
     */
    private fun getNumber():String{
        val userData: CandyUserData = CandyDataManager.loadUserData(this)

        // Falls back to the country code IT when the saved user data has no country.
        val number = NFCHelpDatamanager.numberWithCountryAndBrand(userData.country ?: "IT", CandyApplication.getBrand(this))

        // If the lookup yields null, this cast throws instead of returning.
        return number as String
    }

    private fun hasNumber():Boolean{
        val number = getNumber()
        // Only the exact text NOT AVAILABLE marks a missing number, and any other value shows the
        // call section.
        return (number != "NOT AVAILABLE")
    }

    private fun onSiteTapped(){
        val url = Utility.supportHowToSite(CandyApplication.getBrand(this), true)
        if(CandyApplication.isJinling()){
            Utility.call(url, this, 101)
        }
        else{
            Utility.showOnBrowser(url, this)
        }
    }

    private fun goBack(){
        finish()
        // Zero animation resources suppress the transition after finish, so the screen closes
        // without an exit animation.
        overridePendingTransition(0, 0)
    }

}
