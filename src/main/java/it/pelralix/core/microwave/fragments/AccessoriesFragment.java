/*
 * Shows microwave accessories in a grid. onCreateView records the tablet flag, sets the column
 * count and starts an AsyncTask that loads the accessories for MicrowaveActivity's current
 * language off the main thread, showing a progress bar in place of the grid until the list arrives
 * and an AccessoriesAdapter is attached. Tapping an item opens the tablet or phone accessory
 * screen, chosen by the static isTablet flag, with the accessory put in the intent. Item images
 * come from a bundled resource in demo mode and from a local file otherwise.
 */
package it.pelralix.core.microwave.fragments;

import android.content.Context;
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

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.microwave.AccessoryActivity;
import it.pelralix.core.microwave.AccessoryActivityPhone;
import it.pelralix.core.microwave.MicrowaveActivity;
import it.pelralix.core.models.mw.CMWAccessory;
import it.pelralix.core.persistence.Persistence;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AccessoriesFragment extends Fragment {
    /**
     * Static, so it is shared by every instance and read by the static adapter's click listener;
     * each onCreateView overwrites it.
     */
    public static boolean isTablet;
    private RecyclerView recyclerView;
    private View progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_grid, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        // Set before the task starts, so the flag is ready before any item can be tapped.
        isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
        setupRecyclerView(recyclerView);
        // A new load starts on every view creation; the task is not cancelled when the fragment
        // goes away.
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
        // Runs after a new layout manager is set so the grid relays out when orientation changes.
        super.onConfigurationChanged(newConfig);
    }
    
    private void setupRecyclerView(RecyclerView recyclerView) {
        // Tells RecyclerView that item changes do not alter its own size, letting it skip a full
        // relayout.
        recyclerView.setHasFixedSize(true);
        // Reads the resource each time rather than the static field, so the value matches the
        // current configuration.
        if (getResources().getBoolean(R.bool.isTablet)) {
            // A new layout manager replaces the old one, which makes the grid lay out again with
            // the new column count.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), getTabletColsNum()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), getPhoneColsNum()));
        }
    }
    
    private int getTabletColsNum() {
        // Tablet grids use four columns.
        return CandyApplication.isHoover(getActivity()) ? 4 : 4;
    }
    
    private int getPhoneColsNum() {
        // Phone grids use two columns.
        return CandyApplication.isHoover(getActivity()) ? 2 : 2;
    }

    private class LoadDataAsyncTask extends AsyncTask<Void, Void, List<CMWAccessory>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the grid while loading so the progress bar is the only thing shown.
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<CMWAccessory> doInBackground(Void... params) {
            // Runs off the main thread; a null result is handled in onPostExecute.
            return Persistence.loadAccessories(getContext(), MicrowaveActivity.getLanguage());
        }

        @Override
        protected void onPostExecute(List<CMWAccessory> result) {
            // If the fragment has been detached by the time loading ends, there is no activity for
            // the adapter or the views, so nothing is updated.
            if (getActivity() == null) {
                return;
            }
            // A null result becomes an empty list so getItemCount always has a list to measure.
            if (result == null) {
                result = new ArrayList<>();
            }
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter gets the activity as context, which it later uses for theme lookup, demo
            // checks and image loading.
            recyclerView.setAdapter(new AccessoriesAdapter(getActivity(), result));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    public static class AccessoriesAdapter extends RecyclerView.Adapter<AccessoriesAdapter.ViewHolder> {

        /**
         * Filled in the constructor with the theme's selectableItemBackground attribute.
         */
        private final TypedValue mTypedValue = new TypedValue();
        private final Context ctx;
        private List<CMWAccessory> mValues;

        public AccessoriesAdapter(Context context, List<CMWAccessory> items) {
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mValues = items;
            ctx = context;
        }

        public CMWAccessory getValueAt(int position) {
            return mValues.get(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.accessory_grid_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The holder keeps the bound accessory, and the click listener reads it at click time,
            // so a recycled holder opens the item it shows now.
            holder.mBoundAccessory = mValues.get(position);
            holder.mTextView.setText(mValues.get(position).title);

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent;
                    if (isTablet) {
                        intent = new Intent(context, AccessoryActivity.class);
                    } else {
                        intent = new Intent(context, AccessoryActivityPhone.class);
                    }
                    // Stored under the key "accessory" for the opened screen to read back.
                    intent.putExtra("accessory", holder.mBoundAccessory);
                    context.startActivity(intent);
                }
            });

            try {
                // In demo mode the image is a bundled resource found by the name from
                // getImageForDemo; otherwise it is read from the accessory's file.
                if (CandyApplication.isDemo(ctx)) {
                    int _id = CandyUIUtility.getResourceIdWithString(holder.mBoundAccessory.getImageForDemo(), ctx, "");
                    Picasso.with(ctx).load(_id).noFade().into(holder.mImageView);
                } else {
                    File file = holder.mBoundAccessory.getImageFile();
                    // NO_CACHE skips both reading from and writing to Picasso's memory cache, so
                    // the file is decoded again on each bind.
                    Picasso.with(ctx).load(file).noFade().memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.mImageView);
                }
            } catch (Exception e) {
                Log.w("AccessoriesFragment", "Unable to load accessory image", e);
                Picasso.with(ctx).cancelRequest(holder.mImageView);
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
            public final TextView mTextView;
            public CMWAccessory mBoundAccessory;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = (ImageView) view.findViewById(R.id.image);
                mTextView = (TextView) view.findViewById(R.id.text);
            }

            @Override
            public String toString() {
                // Adds the shown title to the default holder text for logging.
                return super.toString() + " '" + mTextView.getText();
            }
        }
    }
}
