/*
 * Shows cooking programs in a grid using the same load pattern as the accessory grid: an AsyncTask
 * loads the list for the current language while a progress bar is shown, then a CookingsAdapter
 * fills the grid. Each item shows title, localized minutes and wattage, and a tap starts the
 * tablet or phone cooking screen with startActivityForResult and COOKING_REQUEST_CODE. Column
 * counts depend on an application-level check, non-demo images load with Glide, and onDestroy
 * detaches the adapter from the grid.
 */
package it.pelralix.core.microwave.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.microwave.CookingActivity;
import it.pelralix.core.microwave.CookingActivityPhone;
import it.pelralix.core.microwave.MicrowaveActivity;
import it.pelralix.core.models.mw.CMWCooking;
import it.pelralix.core.persistence.Persistence;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CookingsFragment extends Fragment {
    public static boolean isTablet;
    /**
     * Request code 200 sent with every cooking screen launch; the result comes back to the hosting
     * activity's onActivityResult, not to this fragment.
     */
    public static int COOKING_REQUEST_CODE = 200;
    private RecyclerView recyclerView;
    private View progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_grid, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        // Written on each view creation; the adapter decides phone versus tablet from the resource
        // instead.
        isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
        setupRecyclerView(recyclerView);
        new LoadDataAsyncTask().execute();

        return view;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        /*
         * Ad ogni cambio di orientamento cambio il layout se il dispositivo è un
         * tablet
         */
        setupRecyclerView(recyclerView);
        super.onConfigurationChanged(newConfig);
    }
    
    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        // Reads the resource each call so an orientation change picks up the value for the new
        // configuration.
        if (getResources().getBoolean(R.bool.isTablet)) {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), getTabletColsNum()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), getPhoneColsNum()));
        }
    }
    
    private int getTabletColsNum() {
        // When the application-level check is true tablets get 2 columns, otherwise 4.
        return CandyApplication.isHoover(getActivity()) ? 2 : 4;
    }
    
    private int getPhoneColsNum() {
        // When the same check is true phones get a single column, otherwise 2.
        return CandyApplication.isHoover(getActivity()) ? 1 : 2;
    }
    
    @Override
    public void onDestroy() {
        // Scollego l'adapter dalla recyclerview in modo da liberare tutte le view
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    private class LoadDataAsyncTask extends AsyncTask<Void, Void, List<CMWCooking>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<CMWCooking> doInBackground(Void... params) {
            return Persistence.loadCookings(getContext(), MicrowaveActivity.getLanguage());
        }

        @Override
        protected void onPostExecute(List<CMWCooking> result) {
            // A null load result becomes an empty list before the detached check, so the adapter
            // always receives a list.
            if (result == null) {
                result = new ArrayList<>();
            }
            // If the fragment is no longer attached there is no activity for the adapter, so the
            // views are left as they are.
            if (getActivity() == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new CookingsAdapter(getActivity(), result));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    public static class CookingsAdapter extends RecyclerView.Adapter<CookingsAdapter.ViewHolder> {

        private final TypedValue mTypedValue = new TypedValue();
        private List<CMWCooking> mValues;
        /**
         * An Activity rather than a plain Context because the click listener calls
         * startActivityForResult on it; onDestroy sets it to null.
         */
        private Activity context;

        public CookingsAdapter(Activity context, List<CMWCooking> items) {
            this.context = context;
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mValues = items;
        }

        public CMWCooking getValueAt(int position) {
            return mValues.get(position);
        }

        /**
         * Empties the very list passed to the constructor, not a copy, so getItemCount drops to 0
         * and anyone else holding that list sees it cleared; with context null afterwards the
         * adapter must not be bound again.
         */
        public void onDestroy() {
            context = null;
            if (mValues != null)
                mValues.clear();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cooking_grid_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.mBoundCooking = mValues.get(position);
            holder.title.setText(mValues.get(position).title);
            // Minutes and watts are formatted through the activity so they follow its locale
            // resources.
            holder.minutes.setText(mValues.get(position).getMinutesLocalized(context));
            holder.watts.setText(mValues.get(position).getWattLocalized(context));

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Chooses the screen from the resource at click time rather than from the
                    // static isTablet field.
                    if (context.getResources().getBoolean(R.bool.isTablet)) {
                        intent = new Intent(context, CookingActivity.class);
                    } else {
                        intent = new Intent(context, CookingActivityPhone.class);
                    }
                    intent.putExtra("cooking", holder.mBoundCooking);
                    // Launching through the activity routes the result, tagged with
                    // COOKING_REQUEST_CODE, to that activity.
                    context.startActivityForResult(intent, COOKING_REQUEST_CODE);
                }
            });

            try {
                // Demo mode loads a bundled resource through Picasso by name; otherwise Glide
                // loads the cooking's image file and, given an Activity, follows that activity's
                // lifecycle.
                if (CandyApplication.isDemo(context)) {
                    int _id = CandyUIUtility.getResourceIdWithString(holder.mBoundCooking.getImageForDemo(), context, "");
                    Picasso.with(context).load(_id).noFade().into(holder.mImageView);
                } else {
                    File file = holder.mBoundCooking.getImageFile();
                    Glide.with(context).load(file).into(holder.mImageView);
                }
            } catch (Exception e) {
                Log.w("CookingsFragment", "Unable to load cooking image", e);
                holder.mImageView.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mImageView;
            public final TextView title;
            public final TextView minutes;
            public final TextView watts;

            /**
             * Set on every bind and read by the click listener at click time, so a recycled holder
             * launches the cooking it currently shows.
             */
            public CMWCooking mBoundCooking;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = (ImageView) view.findViewById(R.id.image);
                title = (TextView) view.findViewById(R.id.text);
                minutes = (TextView) view.findViewById(R.id.minutes);
                watts = (TextView) view.findViewById(R.id.watts);
            }

            @Override
            public String toString() {
                // Adds the shown title to the default holder text for logging.
                return super.toString() + " '" + title.getText();
            }
        }
    }
}
