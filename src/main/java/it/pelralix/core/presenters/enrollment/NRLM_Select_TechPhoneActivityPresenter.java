/*
 * Backs a list screen where the user picks one of four connection technologies. The adapter builds
 * each row from a key in techList, shown by its localized name, and the logo at the same index in
 * techLogoList. The presenter is also the list's item click listener: it maps the tapped row back
 * to its key and calls the matching delegate method. The delegate is cast to Context for
 * inflating, localizing, fonts and image loading, so it must also be a Context, or the casts throw
 * ClassCastException.
 */
package it.pelralix.core.presenters.enrollment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class NRLM_Select_TechPhoneActivityPresenter implements AdapterView.OnItemClickListener {

    public interface NRLM_Select_TechPhoneActivityPresenterDelegate {
        void onSmartTouchApplianceSelected();
        void onSmartFiApplianceSelected();
        void onSmartFiPlusApplianceSelected();
        void onSimplyFiApplianceSelected();
    }


    /**
     * Both arrays are read by position, so index i of techList must match index i of techLogoList.
     * onItemClick also compares these exact keys, so changing a key here without changing it there
     * leaves that row doing nothing when tapped.
     */
    public static String[] techList = {"ESY_ENR_TECH_NAME_NFC", "ESY_ENR_TECH_NAME_WIFI_NEW", "ESY_ENR_TECH_NAME_DUAL_TECH", "ESY_ENR_TECH_NAME_WIFI_OLD"};
    public static int[] techLogoList = {R.drawable.logo_smarttouch, R.drawable.logo_smartfi, R.drawable.logo_smartfiplus, R.drawable.logo_simplyfi};

    private NRLM_Select_TechPhoneActivityPresenterDelegate view;
    private LayoutInflater layoutInflater;
    private TechListAdapter adapter;

    public NRLM_Select_TechPhoneActivityPresenter(NRLM_Select_TechPhoneActivityPresenterDelegate view) {
        this.view = view;
        // The inflater is taken once from the delegate and reused by every getView call of the
        // adapter.
        layoutInflater = LayoutInflater.from((Context) view);
    }

    public static NRLM_Select_TechPhoneActivityPresenter getInstance(NRLM_Select_TechPhoneActivityPresenterDelegate view) {
        NRLM_Select_TechPhoneActivityPresenter ret = new NRLM_Select_TechPhoneActivityPresenter(view);
        return ret;
    }

    /**
     * Clearing the delegate makes later clicks do nothing, since every branch of onItemClick
     * checks it for null first.
     */
    public void onDestroy() {
        view = null;
    }

    public ListAdapter getAdapter() {
        // Each call builds a new adapter, and the field keeps only the latest one.
        adapter = new TechListAdapter((Context) view);
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position indexes techList directly, which holds because the adapter's rows are exactly
        // techList in order; for example position 2 gives the third key and calls
        // onSmartFiPlusApplianceSelected.
        String item = techList[position];
        if("ESY_ENR_TECH_NAME_NFC".equalsIgnoreCase(item)) {
            if(this.view != null)
                this.view.onSmartTouchApplianceSelected();
        }
        if("ESY_ENR_TECH_NAME_WIFI_NEW".equalsIgnoreCase(item)) {
            if(this.view != null)
                this.view.onSmartFiApplianceSelected();
        }
        if("ESY_ENR_TECH_NAME_DUAL_TECH".equalsIgnoreCase(item)) {
            if(this.view != null)
                this.view.onSmartFiPlusApplianceSelected();
        }
        if("ESY_ENR_TECH_NAME_WIFI_OLD".equalsIgnoreCase(item)) {
            if(this.view != null)
                this.view.onSimplyFiApplianceSelected();
        }
    }

    private class TechListAdapter extends BaseAdapter{

        public TechListAdapter(Context ctx){

        }

        @Override
        public int getCount() {
            // The row count comes from the key array alone, so an item added to techList also
            // needs a logo in techLogoList, or getView throws for that position.
            return techList.length;
        }

        @Override
        public Object getItem(int position) {
            return techList[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A layout is inflated only when there is no recycled view, and its holder is kept as
            // the tag. Recycled rows then reuse their looked-up views and only get new text and a
            // new logo.
            if (convertView == null) { //first creation::
                convertView = layoutInflater.inflate(R.layout.cell_tech_list, parent, false);
                CellTechViewHolder holder = new CellTechViewHolder();
                holder.initWith(convertView);
                convertView.setTag(holder);
            }

            CellTechViewHolder holderf5 = (CellTechViewHolder)convertView.getTag();
            String tech = (String)getItem(position);
            // The key is turned into display text through the delegate's context, so the raw key
            // never appears in the list.
            String sTech = CandyStringUtility.localizedPrograName(tech, (Context) view);
            holderf5.text.setText(sTech);
            int resID = techLogoList[position];
            // Picasso loads the drawable resource into the row's logo, and noFade shows it without
            // the fade-in.
            Picasso.with((Context)view).load(resID).noFade().into(holderf5.logo);

            return convertView;
        }
    }

    private class CellTechViewHolder {
        public TextView text;
        private ImageView logo;

        public void initWith(View parent) {
            text = (TextView) parent.findViewById(R.id.cell_tech_text);
            // The font is applied only when the row is created; recycled rows keep it, so getView
            // does not set it again.
            CandyUIUtility.setFontCrosbell(text, (Context) view);
            logo = (ImageView)parent.findViewById(R.id.cell_tech_logo);
        }
    }
}
