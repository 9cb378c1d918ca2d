/*
 * Shows a grid of tips for the current language. onCreateView sets up the grid and starts
 * LoadDataAsyncTask, which reads the tips off the main thread and installs a new TipsAdapter over
 * the result. Each card shows a title and an image and opens the tip screen for the current form
 * factor. Nothing here searches or filters the tips; each load simply replaces the adapter.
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
import it.pelralix.core.microwave.MicrowaveActivity;
import it.pelralix.core.microwave.TipsActivity;
import it.pelralix.core.microwave.TipsActivityPhone;
import it.pelralix.core.models.mw.CMWTip;
import it.pelralix.core.persistence.Persistence;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Tips.
 */
public class TipsFragment extends Fragment {

    private RecyclerView recyclerView;
    private View progressBar;

    /**
     * Static so the adapter's click handler can choose between TipsActivity and TipsActivityPhone;
     * set in onCreateView from the isTablet resource.
     */
    public static boolean isTablet;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TipsFragment() {
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        // Read on every view creation, so the flag follows the current resources.
        isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
        setupRecyclerView(recyclerView);
        new LoadDataAsyncTask().execute();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the layout manager so the column count matches the new configuration.
        setupRecyclerView(recyclerView);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Setup dei parametri del recyclerView per il grid layout manager
     *
     * @param recyclerView
     */
    private void setupRecyclerView(RecyclerView recyclerView) {

        recyclerView.setHasFixedSize(true);

        // Tablets get 4 columns and phones 2.
        if (getResources().getBoolean(R.bool.isTablet)) {
            GridLayoutManager mgr = new GridLayoutManager(recyclerView.getContext(), getTabletColsNum());
            recyclerView.setLayoutManager(mgr);
        } else {
            GridLayoutManager mgr = new GridLayoutManager(recyclerView.getContext(), getPhoneColsNum());
            recyclerView.setLayoutManager(mgr);
        }

    }

    private int getTabletColsNum(){
        if(CandyApplication.isHoover(getActivity())){
            return 4;
        }else {
            return 4;
        }
    }

    private int getPhoneColsNum(){
        if(CandyApplication.isHoover(getActivity())){
            return 2;
        }else {
            return 2;
        }
    }


    /**
     * Loads tips off the main thread; the grid stays hidden behind the progress bar until
     * onPostExecute.
     */
    private class LoadDataAsyncTask extends AsyncTask<Void,Void,List<CMWTip>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<CMWTip> doInBackground(Void... params) {
            // Only the language narrows the result; no category or tag is passed.
            return Persistence.loadTips(getContext(), MicrowaveActivity.getLanguage());
        }

        @Override
        protected void onPostExecute(List<CMWTip> cmwTips) {
            // Drops the result if the fragment has lost its activity, since the adapter needs it
            // as context; otherwise a null list becomes empty, so getItemCount returns 0.
            if (getActivity() == null) {
                return;
            }
            if(cmwTips == null) {
                cmwTips = new ArrayList<>();
            }

            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built on each load rather than updating an existing one.
            recyclerView.setAdapter(new TipsAdapter(getActivity(),cmwTips));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }
    }

    /**
     * Adapter per i tips
     */

    public static class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.ViewHolder> {

        private final TypedValue mTypedValue = new TypedValue();
        private List<CMWTip> mValues;
        private final Context ctx;

        public TipsAdapter(Context ctx,List<CMWTip> items) {
            // Resolves the theme's selectableItemBackground attribute into mTypedValue, following
            // references.
            ctx.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mValues = items;
            this.ctx = ctx;
        }

        public CMWTip getValueAt(int position) {
            return mValues.get(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tips_grid_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The holder keeps the bound tip, so the click listener, recreated on each bind, sends
            // whichever tip the recycled view shows.
            holder.mBoundTips = mValues.get(position);
            holder.mTextView.setText(holder.mBoundTips.title);

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent;

                    // Chooses the screen by the static isTablet flag and passes the tip under the
                    // key "tips"; the screen starts without a result code.
                    if(isTablet){
                        intent = new Intent(context, TipsActivity.class);
                    }else {
                        intent = new Intent(context, TipsActivityPhone.class);
                    }

                    intent.putExtra("tips", holder.mBoundTips);
                    context.startActivity(intent);

                }
            });
            // Demo builds load a bundled drawable resolved from the tip's demo image name; if that
            // throws, the image view is cleared and the title still shows.
            if (CandyApplication.isDemo(ctx)){
                int id = CandyUIUtility.getResourceIdWithString(holder.mBoundTips.getImageForDemo(),ctx,"");
                try {
                    Picasso.with(ctx).load(id).noFade().into(holder.mImageView);
                }catch (Exception e){
                    holder.mImageView.setImageDrawable(null);
                }

            }else {
                // getImageFile runs inside the try as well, so a failure there also clears the
                // image while the title still shows.
                try {
                    File file = holder.mBoundTips.getImageFile();
                    Glide.with(ctx).load(file).into(holder.mImageView);
                } catch (Exception e) {
                    holder.mImageView.setImageDrawable(null);
                }
            }

        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Caches the card's image and title views; mBoundTips is reassigned on every bind.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder  {
            public final View mView;
            public final ImageView mImageView;
            public final TextView mTextView;
            public CMWTip mBoundTips;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = (ImageView) view.findViewById(R.id.image);
                mTextView = (TextView) view.findViewById(R.id.text);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + mTextView.getText();
            }

        }
    }


}
