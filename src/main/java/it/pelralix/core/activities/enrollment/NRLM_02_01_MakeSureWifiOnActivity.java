/*
 * Runs the first enrollment screen, which tells the user the appliance needs Wi-Fi and walks them
 * through numbered setup steps. onCreate builds the UI, resets enrollment and stores the phone's
 * current SSID. initUI fills the parallel local arrays phone_txts and phone_imgs, then
 * downloadSteps fetches a JSON step list from a folder named by brand, type and interface. When
 * the download answers, mainEnrolmentSteps takes priority over the local arrays wherever it is
 * set. Phones show one step at a time in a pager driven by phoneStep and onClick, tablets show
 * every step in a horizontal RecyclerView, and leaving the steps calls nextStep.
 */
package it.pelralix.core.activities.enrollment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyEnrollmentPicCell;
import it.pelralix.core.customviews.CandyPagerView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyUserSynchManager;
import it.pelralix.core.managers.CandyTumbleDryerInterfaceTypeManager;
import it.pelralix.core.managers.CandyWasherInterfaceTypeManager;
import it.pelralix.core.models.appliances.CandyFridgeDual;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/*
 * prima schermata di enrollment: si avvisa l'utente che serve il wifi
 */
public class NRLM_02_01_MakeSureWifiOnActivity extends CandyActivity implements View.OnClickListener {

    /**
     * buttonNext either advances the phone step or leaves the screen; buttonBack may be absent
     * from the layout, so every use checks it for null.
     */
    private ImageButton buttonNext, buttonBack;

    /**
     * Looked up only on phones; on tablets it stays null.
     */
    private Button phoneButtonNextHelp;
    private TextView textNext, textBack;
    private CandyEnrollmentPicCell cell;
    protected TextView lblConnection;
    protected View enrollmentPicsContainer;
    /**
     * Local fallback steps as parallel arrays: phone_txts[i] is the caption for the image named by
     * phone_imgs[i].
     */
    protected String[] phone_imgs, phone_txts;
    protected EnrolmentStepResponse enrolmentStepResponse;
    /**
     * Steps for the current language from the downloaded file; when non-null they replace the
     * local arrays in counting, paging and binding.
     */
    protected EnrolmentStep[] mainEnrolmentSteps ;
    /**
     * Assigned only on phones, where the downloaded-steps callback sizes it and showPhoneCell
     * moves it.
     */
    CandyPagerView pager;
    protected ProgressDialog pd;
    /**
     * Kept with pd so that onDestroy can cancel the request and close the dialog.
     */
    protected Call<EnrolmentStepResponse> stepsCall;
    /**
     * When true, the callback reads the BLE lists of the downloaded file instead of the Wi-Fi
     * lists; nothing in this class sets it.
     */
    protected boolean isForBle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_02_01_makesurewifion);
        initUI();
        Utility.resetEnrollment(this);

        // Saves the Wi-Fi network the phone is joined to right now as the enrollment SSID, which
        // the next line reads back for the log.
        CandyDataManager.setEnrollmentSSID(CandyNetworkUtility.getSSID(this), this);

        Utility.logMessage("enr02", "enrollment ssid " +CandyDataManager.getEnrollmentSSID(this), this);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        CandyAnalyticsManager.getInstance().logPage("_enrollment_activate_appliance_wifi");
    }

    @Override
    public void onDestroy()
    {
        // Cancelling makes the pending callback go to onFailure, which returns early for cancelled
        // calls, so no step UI is built after the screen is gone.
        if (stepsCall != null) stepsCall.cancel();
        if (pd != null && pd.isShowing()) pd.dismiss();
        super.onDestroy();
    }

    /**
     * Order matters here: the local step arrays are filled before downloadSteps runs, so the
     * download callback can fall back to them when the answer is empty or fails.
     */
    protected void initUI()
    {
        //base layout stuff
        if (Utility.isPhone(this))
        {
            RelativeLayout scroll = (RelativeLayout)findViewById(R.id.activity_nrlm_02_01_makesure_wifion_scroll_appliances);
            CandyUIUtility.prepareEnrollingShelfPhone(this,CandyDataManager.getEnrollmentTempType(this),scroll);
            pager =  (CandyPagerView)findViewById(R.id.activity_nrlm_02_01_makesure_wifion_pager);
        }
        else
        {
            View scroll = findViewById(R.id.activity_nrlm_02_01_makesure_wifion_scroll_appliances);
            scroll.bringToFront();
            LinearLayout ll = (LinearLayout) findViewById(R.id.activity_nrlm_02_01_makesure_wifion_insertpoint);
            CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), ll);
        }



        String model = CandyDataManager.getEnrollmentTempType(this);
        model = CandyStringUtility.firstLetterUppercase(model);
        this.lblConnection = (TextView) this.findViewById(R.id.activity_nrlm_02_01_makesure_wifion_lbl_appliance_connection);
        CandyUIUtility.setFontCandaraBold(this.lblConnection, this);

        //pulsante avanti
        //gestione pulsante confirm
        this.buttonNext = (ImageButton) this.findViewById(R.id.activity_nrlm_02_01_makesure_wifion_button_confirm);
        this.buttonNext.setOnClickListener(this);

        this.buttonBack = (ImageButton)this.findViewById(R.id.activity_nrlm_02_01_makesure_wifion_button_confirm_back);
        if (this.buttonBack!=null)this.buttonBack.setOnClickListener(this);

        this.textNext = (TextView)this.findViewById(R.id.activity_nrlm_02_01_makesure_wifion_txt_confirm);
        CandyUIUtility.setFontNextButton(this.textNext, this);

        this.textBack = (TextView)this.findViewById(R.id.activity_nrlm_02_01_makesure_wifion_txt_confirm_back);
        if (this.textBack!=null)CandyUIUtility.setFontNextButton(this.textBack, this);

        this.enrollmentPicsContainer = this.findViewById(R.id.activity_nrlm_02_01_makesure_wifion_imagesscroll_container);

        // Both branches fill phone_txts and phone_imgs; the phone branch also wires the help
        // button, which tablets lack.
        CandyUIUtility.initNavigation(1, this);



        if (!Utility.isPhone(this))
        {
            initInstruction();
        }
        else
        {
            initInstructionPhone();

            this.phoneButtonNextHelp = (Button) this.findViewById(R.id.activity_nrlm_02_01_makesure_wifion_pics_button);
            this.phoneButtonNextHelp.setOnClickListener(this);
        }


        downloadSteps();
        //end gestione pulsante

        CandyUIUtility.initQuitButton(this);

        //stop appliance watching
        CandyDataManager.pauseAppliances(this);

        CandyUserSynchManager.stopWatching();
    }

    /**
     * Tablet source of the local steps. Dual connections pick a step provider by appliance type;
     * every other connection reads a map whose "txts" and "imgs" keys hold String arrays. Example:
     * connection "DUAL" and type "Fridge" match case-insensitively and use the dual fridge steps.
     */
    protected void initInstruction()
    {
        String type = CandyDataManager.getEnrollmentTempType(this);
        String interfaceType = CandyDataManager.getEnrollmentTempInterface(this);
        String connectionType = CandyDataManager.getEnrollmentTempConnectionType(this);
        String brand = CandyApplication.getBrand(this);

        if (CandyApplication.isDemo(this))
        {
            // In demo mode the stored interface is replaced, so washers and dishwashers show the
            // steps of a fixed interface.
            if (type.equals("washer")) interfaceType = "3d";
            else if (type.equals("dishwasher")) interfaceType = "DishwasherInterfaceTypeBuiltIn";
        }

        if (connectionType != null && connectionType.equalsIgnoreCase("dual"))
        {
            if (type != null && type.equalsIgnoreCase("fridge"))
            {
                phone_txts = CandyFridgeDual.getStepsText(brand, interfaceType, this.getApplicationContext());
                phone_imgs = CandyFridgeDual.getStepsImages(brand, interfaceType, this.getApplicationContext());

            }
            else if (type != null && type.equalsIgnoreCase("tumble_dryer"))
            {
                phone_txts = CandyTumbleDryerInterfaceTypeManager.getStepsTextDual(brand, interfaceType, this.getApplicationContext());
                phone_imgs = CandyTumbleDryerInterfaceTypeManager.getStepsImagesDual(brand, interfaceType, this.getApplicationContext());
            }
            else
            {
                phone_txts = CandyWasherInterfaceTypeManager.getStepsText(brand, interfaceType, connectionType, this.getApplicationContext());
                phone_imgs = CandyWasherInterfaceTypeManager.getStepsImages(brand, interfaceType, connectionType, this.getApplicationContext());
            }
        }
        else
        {
            // The map is raw, so the casts below throw ClassCastException if either key holds
            // something other than a String array; a missing key leaves the field null.
            HashMap map = CandyUIUtility.enrollmentSteps(brand, type, interfaceType, connectionType, this);
            phone_txts = (String[]) map.get("txts");
            phone_imgs = (String[]) map.get("imgs");
        }
    }

    /**
     * Same selection as initInstruction without the demo override, used on phones.
     */
    protected void initInstructionPhone()
    {
        String type = CandyDataManager.getEnrollmentTempType(this);
        String interfaceType = CandyDataManager.getEnrollmentTempInterface(this);
        String connectionType = CandyDataManager.getEnrollmentTempConnectionType(this);
        String brand = CandyApplication.getBrand(this);

        if (connectionType != null && connectionType.equalsIgnoreCase("dual"))
        {
            if (type != null && type.equalsIgnoreCase("fridge"))
            {
                phone_txts = CandyFridgeDual.getStepsText(brand, interfaceType, this.getApplicationContext());
                phone_imgs = CandyFridgeDual.getStepsImages(brand, interfaceType, this.getApplicationContext());

            }
            else if (type != null && type.equalsIgnoreCase("tumble_dryer"))
            {
                phone_txts = CandyTumbleDryerInterfaceTypeManager.getStepsTextDual(brand, interfaceType, this.getApplicationContext());
                phone_imgs = CandyTumbleDryerInterfaceTypeManager.getStepsImagesDual(brand, interfaceType, this.getApplicationContext());
            }
            else
            {
                phone_txts = CandyWasherInterfaceTypeManager.getStepsText(brand, interfaceType, connectionType, this.getApplicationContext());
                phone_imgs = CandyWasherInterfaceTypeManager.getStepsImages(brand, interfaceType, connectionType, this.getApplicationContext());
            }
        }
        else
        {
            HashMap map = CandyUIUtility.enrollmentSteps(brand, type, interfaceType, connectionType, this);
            phone_txts = (String[]) map.get("txts");
            phone_imgs = (String[]) map.get("imgs");
        }
    }




    /**
     * Zero-based index of the step shown on phones; the pager counts pages from one, so it shows
     * phoneStep + 1.
     */
    int phoneStep = 0;

    /**
     * Nothing happens while phone_imgs is null, even if downloaded steps exist. The step count
     * comes from the downloaded steps when present, otherwise from the local images, and an index
     * past the end wraps to the first step. Example: 3 steps and phoneStep 3 gives phoneStep 0 and
     * pager page 1.
     */
    protected void showPhoneCell()
    {

        if (phone_imgs!=null)
        {
            int stepsCount = phone_imgs.length;
            if(mainEnrolmentSteps != null)
                stepsCount = mainEnrolmentSteps.length;

            if (phoneStep>stepsCount-1)
                phoneStep=0;

            pager.setCurrentPage(phoneStep+1);

            String txt = "";
            String img = "";

            if(mainEnrolmentSteps == null) {
                txt = phone_txts[phoneStep];
                img = phone_imgs[phoneStep];
            }else
            {
                txt = Utility.getStringResourceWithString(mainEnrolmentSteps[phoneStep].getText(),this);
                img = mainEnrolmentSteps[phoneStep].getImage();
            }

            // The previous cell is terminated and the container emptied, so exactly one step cell
            // is shown at a time.
            if (this.cell!=null) this.cell.terminate();
            if (this.enrollmentPicsContainer!=null) ((FrameLayout)this.enrollmentPicsContainer).removeAllViews();
            this.cell = new CandyEnrollmentPicCell(txt, img, this);

            ((FrameLayout)this.enrollmentPicsContainer).addView(this.cell);

        }

    }



    /**
     * All paging depends on phone_imgs being non-null; without it any click leaves the screen. On
     * phones, Next walks forward until the last step, and only a Next press on the last step calls
     * nextStep. Example: with 4 steps, Next at phoneStep 2 shows step 3, and Next at step 3 moves
     * on. On tablets Next always moves on. Back at step 0 does nothing.
     */
    @Override
    public void onClick(View v)
    {

        if (phone_imgs!=null)
        {
            int stepsCount = phone_imgs.length;
            if(mainEnrolmentSteps != null)
                stepsCount = mainEnrolmentSteps.length;

            if (v == this.buttonNext)
            {
                if (Utility.isPhone(this) && phoneStep < stepsCount - 1 && phone_txts != null)
                {
                    phoneStep++;
                    showPhoneCell();
                    return;
                }
                this.nextStep();
            }
            else if (this.buttonBack!=null && v == this.buttonBack)
            {

                if (Utility.isPhone(this) && phoneStep > 0 && phone_txts != null)
                {
                    phoneStep--;
                    showPhoneCell();
                    return;
                }
            }
            else if (v == this.phoneButtonNextHelp)
            {
                // No upper bound is checked here; showPhoneCell wraps an index past the last step
                // back to the first.
                phoneStep++;
                showPhoneCell();
                return;
            }
        }
        else
        {
            this.nextStep();
        }
    }

    protected void nextStep()
    {
        // detectPhone picks the tablet or phone class of the next screen; this activity is not
        // finished, so Back returns to it. The zero transition removes the animation.
        Intent i = new Intent(getApplicationContext(), Utility.detectPhone(NRLM_02_02_WillSwitchWifiActivity.class, NRLM_02_02_WillSwitchWifiActivityPhone.class,this));
        startActivity(i);
        this.overridePendingTransition(0, 0);
    }


    //// Downloading

    String brand(){
        // The first matching brand check wins; when none matches, the default brand folder is
        // used. Each value is a lowercase folder name for the download path.
        if (CandyApplication.isHoover()) return "hoover".toLowerCase();
        if (CandyApplication.isJinling()) return "jinling".toLowerCase();
        if (CandyApplication.isRosieres()) return "rosieres".toLowerCase();
        return "candy".toLowerCase();
    }

    String type(){
        // Maps the stored enrollment type to the folder name on the server: washer variants share
        // "washer", three types swap their underscore for a hyphen, and any unknown type uses
        // "blank". Example: "WASHER_DRYER" is lowercased to "washer_dryer" and gives "washer".
        String devType = CandyDataManager.getEnrollmentTempType(this).toLowerCase();
        switch (devType) {
            case "blank":            return "blank";
            case "fridge":           return "fridge";
            case "hood":             return "hood";
            case "oven":             return "oven";
            case "microwave":        return "microwave";
            case "hob":              return "hob";
            case "washer":           return "washer";
            case "washer-nfc":       return "washer";
            case "washer_fat":       return "washer";
            case "washer_dryer":     return "washer";
            case "dishwasher":       return "dishwasher";
            case "chest_freezer":    return "chest-freezer";
            case "tumble_dryer":     return "tumble-dryer";
            case "vacuum_cleaner":   return "vacuum-cleaner";

        }
        return "blank";
    }

    String interfaceType(){
        String iface = CandyDataManager.getEnrollmentTempInterface(this);
        // An empty or missing interface selects the "default" folder.
        if(iface == null || iface.length() == 0) return "default";
        // Non-empty interface names are only lowercased, so the folder must match the stored name
        // apart from case.
        iface = iface.toLowerCase();
        return iface;
    }


    /**
     * Builds the folder from brand(), type() and interfaceType() and fetches enrollment.json from
     * it on a background thread while a wait dialog is shown. Example: type "tumble_dryer" with no
     * interface gives the path enrollment/v2/<brand>/tumble-dryer/default/enrollment.json.
     */
    void downloadSteps() {
        // Three path segments: brand, type and interface. The trailing slash keeps the folder,
        // because Retrofit resolves "enrollment.json" against this base.
        // The bucket address is read from the setting candy.s3.url, whose default is the bucket.
        String url = System.getProperty("candy.s3.url", "https://s3-eu-west-1.amazonaws.com/simplyfi-prod") + "/enrollment/v2/%s/%s/%s/";
        url = String.format(url,
                brand(),
                type(),
                interfaceType());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        EnrolmentStepInterface service = retrofit.create(EnrolmentStepInterface.class);

        // Dismissed in onResponse and onFailure, or in onDestroy if the screen goes away first.
        pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
        pd.show();

        Call<EnrolmentStepResponse> call = service.getSteps();
        // Stored so that onDestroy can cancel the request.
        stepsCall = call;
        call.enqueue(new Callback<EnrolmentStepResponse>() {
            @Override
            public void onResponse(Call<EnrolmentStepResponse> call, Response<EnrolmentStepResponse> response) {
                Log.e("", "");
                pd.dismiss();
                // Retrofit gives a null body for non-2xx answers, and onFailure passes null as
                // well; in both cases mainEnrolmentSteps keeps its old value, null on first load,
                // and the local arrays are used.
                enrolmentStepResponse = response.body();
                if(enrolmentStepResponse != null)
                {
                    // The lowercased language code of the current resources is the key into the
                    // per-language map, with "en" tried when that language has no entry.
                    String currentLanguage = getString(R.string.CURRENT_LANGUAGE_ISO_CODE).toLowerCase();

                    if(isForBle)
                    {
                        mainEnrolmentSteps = enrolmentStepResponse.getBle().get(currentLanguage);
                        if(mainEnrolmentSteps == null)
                        {
                            mainEnrolmentSteps = enrolmentStepResponse.getBle().get("en");
                        }
                    }else {
                        mainEnrolmentSteps = enrolmentStepResponse.getWifi().get(currentLanguage);
                        if (mainEnrolmentSteps == null)
                        {
                            mainEnrolmentSteps = enrolmentStepResponse.getWifi().get("en");
                        }

                    }
                }
                // On phones the pager gets one page per step, downloaded or local, and the first
                // cell is shown; the local count is used only when downloaded steps are missing.
                if (Utility.isPhone(NRLM_02_01_MakeSureWifiOnActivity.this))
                {
                    if(mainEnrolmentSteps == null)
                    {
                        if(phone_imgs != null)
                            pager.setup(phone_imgs.length);
                    }else
                        pager.setup(mainEnrolmentSteps.length);
                    showPhoneCell();

                }else
                if (phone_imgs != null)
                {
                    // On tablets every step is laid out in a horizontal list, and the adapter
                    // prefers the downloaded steps over the local arrays.
                    RecyclerView list = (RecyclerView) findViewById(R.id.grid_instruction);
                    list.setLayoutManager(new LinearLayoutManager(NRLM_02_01_MakeSureWifiOnActivity.this,LinearLayoutManager.HORIZONTAL ,false));
                    list.setAdapter( new EnrollInstructionAdapter(phone_txts, phone_imgs, NRLM_02_01_MakeSureWifiOnActivity.this ,mainEnrolmentSteps));
                }
            }

            @Override
            public void onFailure(Call<EnrolmentStepResponse> call, Throwable t)
            {
                Log.e("", "");
                // A cancelled call comes from onDestroy, so the screen is gone and no UI is built.
                if (call.isCanceled()) return;
                // Falls back to the local steps, as an empty answer does.
                onResponse(call, Response.<EnrolmentStepResponse>success(null));
            }
        });

    }

    /**
     * Binds one step per position, reading the downloaded steps when given, otherwise the parallel
     * local arrays.
     */
    protected class EnrollInstructionAdapter extends RecyclerView.Adapter<InstructionCellHolder> {

        private final String[] txtModel, imgModel;
        private final EnrolmentStep[] enrolmentSteps;
        private final Context ctx;


        public EnrollInstructionAdapter(String[] _txtModel, String[] _imgModel, Context c, EnrolmentStep[] _enrolmentSteps){

            txtModel = _txtModel;
            imgModel = _imgModel;
            enrolmentSteps = _enrolmentSteps;
            ctx = c;
        }

        @Override
        public InstructionCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_enrollment_wifi,
                    parent, false);
            return new InstructionCellHolder(v);
        }

        @Override
        public void onBindViewHolder(InstructionCellHolder holder, int position) {

            String txt = "";
            String img = "";

            if(enrolmentSteps == null){
                txt = txtModel[position];
                img = imgModel[position];
            }else{
                // Downloaded step text is a name that is resolved to a string resource; the image
                // stays a URL or a resource name.
                txt = Utility.getStringResourceWithString(enrolmentSteps[position].getText(),ctx);
                img = enrolmentSteps[position].getImage();
            }

            holder.init(txt,img);
        }

        @Override
        public int getItemCount() {
            if(enrolmentSteps != null)
                return enrolmentSteps.length;

            // Returns zero when the local captions are missing or the two arrays differ in length,
            // so onBindViewHolder never indexes past either array.
            return (txtModel == null || txtModel.length != imgModel.length) ? 0 : txtModel.length;
        }
    }

    /**
     * Holds the image and caption of one tablet step cell; init fills them.
     */
    private class InstructionCellHolder extends RecyclerView.ViewHolder
    {

        private final ImageView image;
        private final TextView text;

        public InstructionCellHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.cell_enrollment_image);
            text = (TextView) v.findViewById(R.id.cell_enrollment_text);
            CandyUIUtility.setFontCrosbell(this.text, getApplicationContext());

        }

        public void init (String t, String i){
            // Image strings starting with "http" load from the network with a spinning
            // placeholder; any other string is a drawable name resolved to a resource id.
            if (i.startsWith("http")){
                CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(getApplicationContext());
                circularProgressDrawable.setStrokeWidth(5f);
                circularProgressDrawable.setCenterRadius(30f);
                circularProgressDrawable.setColorSchemeColors(getResources().getColor(R.color.bianca_color_01));
                circularProgressDrawable.start();

                RequestOptions options = new RequestOptions();
                options.placeholder(circularProgressDrawable);

                Glide
                        .with(getApplicationContext())
                        .setDefaultRequestOptions(options)
                        .load(i)
                        .into(image);

            }else {
                int img = CandyUIUtility.getResourceIdWithString(i, getApplicationContext(), "");
                Glide
                        .with(getApplicationContext())
                        .load(img)
                        .into(image);
            }
            text.setText(t);
        }
    }

    /**
     * The relative path resolves against the folder built in downloadSteps, which is why that base
     * ends in a slash.
     */
    interface EnrolmentStepInterface {
        @GET("enrollment.json")
        Call<EnrolmentStepResponse> getSteps();
    }




}
