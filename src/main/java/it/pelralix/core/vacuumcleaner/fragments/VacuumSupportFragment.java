/*
 * Builds a grid of support entries, each with a label, an icon and a link, from resource arrays,
 * and opens the chosen entry's link. onCreateView inflates the layout and calls initUI, which
 * fills an adapter from generateSupportList and registers the fragment as the adapter's listener.
 * The arrays used depend on whether the stored vacuum cleaner reports the VelocityEvo interface
 * type. onElementSelected handles a picked entry by launching a view intent for its URL.
 */
package it.pelralix.core.vacuumcleaner.fragments;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyVacuumCleaner;
import it.pelralix.core.vacuumcleaner.adapters.VacuumSupportRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VacuumSupportFragment extends VacuumTabFragment implements VacuumSupportRecyclerAdapter.VacuumSupportInterface {

    private static final String TAG = VacuumSupportFragment.class.getName();
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_care, container, false);
        initUI(view);
        return view;
    }

    protected void initUI(View view) {

        // The list is built here, once per view creation, so it reflects the stored cleaner at
        // that moment.
        VacuumSupportRecyclerAdapter adapter = new VacuumSupportRecyclerAdapter(getContext(), generateSupportList());
        adapter.setListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.cares_list);


        mRecyclerView.setHasFixedSize(true);
        // Phones get a two-column grid and every other device gets three.
        int column = Utility.isPhone(getActivity()) ? 2 : 3;

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), column));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Returns an empty list when the fragment has no context. Otherwise it reads three parallel
     * arrays by the same index, and the label array's length sets the number of entries.
     */
    private List<SupportElement> generateSupportList() {
        List<SupportElement> supportList = new ArrayList<>();
        if (getContext() != null) {
            CandyVacuumCleaner cleaner = Utility.getSharedDataManager(getActivity()).getVacuumCleaner();
            // A null cleaner, or any other interface type, falls through to the default arrays.
            if (cleaner != null && cleaner.interfaceType() == CandyVacuumCleaner.InterfaceType.VelocityEvo) {
                TypedArray array_label = getContext().getResources().obtainTypedArray(R.array.support_title_EVO);
                TypedArray array_icon = getContext().getResources().obtainTypedArray(R.array.support_icon_evo);
                TypedArray array_link = getContext().getResources().obtainTypedArray(R.array.support_link_EVO);

                for (int i = 0; i < array_label.length(); i++) {
                    String label = array_label.getString(i);
                    // An entry that is not a resource falls back to the user-manual drawable.
                    int resource = array_icon.getResourceId(i, R.drawable.vacuum_usermanual);
                    String link = array_link.getString(i);
                    supportList.add(new SupportElement(label, link, resource));
                }
                // The TypedArrays are recycled only after the loop, because they must not be read
                // once recycled.
                array_label.recycle();
                array_icon.recycle();
                array_link.recycle();
            } else {
                TypedArray array_label = getContext().getResources().obtainTypedArray(R.array.support_title);
                TypedArray array_icon = getContext().getResources().obtainTypedArray(R.array.support_icon);
                TypedArray array_link = getContext().getResources().obtainTypedArray(R.array.support_link);

                for (int i = 0; i < array_label.length(); i++) {
                    String label = array_label.getString(i);
                    int resource = array_icon.getResourceId(i, R.drawable.vacuum_usermanual);
                    String link = array_link.getString(i);

                    supportList.add(new SupportElement(label, link, resource));
                }
                array_label.recycle();
                array_icon.recycle();
                array_link.recycle();
            }

        }

        return supportList;
    }

    @Override
    public void onElementSelected(SupportElement element) {
        // A null element or an empty URL starts nothing.
        if (element != null && !TextUtils.isEmpty(element.url)) {
            // ACTION_VIEW with the parsed URI leaves the system to choose the app that opens the
            // link.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(element.url));
            startActivity(browserIntent);
        }
    }

    /**
     * Inner class whose public fields are read by the adapter to draw and identify an entry.
     */
    public class SupportElement {
        public String label;
        public String url;
        public int resourceIcon;

        public SupportElement(String label, String url, int resourceIcon) {
            this.label = label;
            this.url = url;
            this.resourceIcon = resourceIcon;
        }
    }
}
