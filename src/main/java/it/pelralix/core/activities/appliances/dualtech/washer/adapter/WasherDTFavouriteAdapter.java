/*
 * RecyclerView adapter for the saved favourite programs. Each row shows a title, a description and
 * an optional wash/dry subtitle. Rows forward taps and delete presses to a delegate as the row's
 * program model. The deleting flag, set through setEditing, controls both whether the delete
 * button is shown and whether taps on the row select it. The context used for fonts is a static
 * field that every constructor call overwrites, so all instances share the context from the most
 * recent construction.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.FavouritesWasherDTPresenter;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.ArrayList;

public class WasherDTFavouriteAdapter extends RecyclerView.Adapter<WasherDTFavouriteAdapter.ViewHolder> {

    /**
     * Static and shared by all instances and holders. When an Activity is passed in, its
     * application context is stored instead, so the static field does not keep the Activity.
     */
    private static Context ctx;
    /**
     * Changing this only affects rows as they are next bound, so callers must trigger a rebind for
     * the delete buttons to appear or hide.
     */
    public boolean deleting;

    /**
     * May stay null; click handlers check it and then do nothing.
     */
    public WasherDTFavouriteAdapterInterface delegate;

    protected ArrayList<FavouritesWasherDTPresenter.ProgramWrapper> items;

    //region INIT

    public WasherDTFavouriteAdapter(ArrayList<FavouritesWasherDTPresenter.ProgramWrapper> items, Context ctx) {
        this.items = items;
        if (ctx instanceof Activity) {
            WasherDTFavouriteAdapter.ctx = ((Activity) ctx).getApplicationContext();
        } else {
            WasherDTFavouriteAdapter.ctx = ctx;
        }
    }
    //endregion

    //region GETTERS

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return items == null ? 0 : items.size();
    }
    //endregion

    //region VIEWS
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.cell_washerdt_favouritescell, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        FavouritesWasherDTPresenter.ProgramWrapper programWrapper = items.get(position);

        String titolo = programWrapper.title;
        String subtitle = programWrapper.description;

        // The wash/dry subtitle appears only for a downloadable program that is also flagged isWD.
        // All other rows clear and hide it, so a recycled row never shows a stale subtitle.
        if (programWrapper.model instanceof WasherDTDownloadableProgram && programWrapper.isWD) {
            boolean dried = ((WasherDTDownloadableProgram) (programWrapper.model)).isDry();
            holder.subtitle.setText(dried ? R.string.WASHER_DRYER_DRY: R.string.WASHER_DRYER_WASH);
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setText("");
            holder.subtitle.setVisibility(View.GONE);
        }

        holder.title.setText(titolo);
        holder.description.setText(subtitle);

        // Visibility is set in both branches because holders are reused across rows.
        if (deleting) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // Stored on the holder so that onClick can pass the bound row's model to the delegate.
        holder.model = programWrapper.model;
    }
    //endregion

    //region INTERFACES
    public static interface WasherDTFavouriteAdapterInterface {
        void onDeleteProgram(Object model);
        void onSelectedProgram(Object model);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView subtitle;
        TextView description;
        View deleteButton;
        View tapView;

        public Object model;

        public ViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.fav_title);
            subtitle = (TextView) itemView.findViewById(R.id.fav_subtitle);

            // Uses the static context, so an adapter must have been constructed before any holder
            // is created.
            CandyUIUtility.setFontCrosbell(title, ctx);
            CandyUIUtility.setFontCrosbell(subtitle, ctx);
            description = (TextView) itemView.findViewById(R.id.fav_description);
            CandyUIUtility.setFontCrosbell(description, ctx);
            // The description is also a tap target, because the surrounding scroll view may take
            // touches that would otherwise reach the container.
            description.setOnClickListener(this);
            deleteButton = itemView.findViewById(R.id.delete_button);
            deleteButton.setOnClickListener(this);
            tapView = itemView.findViewById(R.id.cell_container);
            tapView.setOnClickListener(this);

            ScrollView scrollView = (ScrollView) itemView.findViewById(R.id.scrollview);
            // Asks parent views not to intercept this row's touch events, so the inner scroll view
            // can scroll.
            scrollView.requestDisallowInterceptTouchEvent(true);
        }


        //region ON CLICK
        @Override
        public void onClick(View v) {
            // While deleting, taps on the row or description are ignored and only the delete
            // button reacts. For example, with deleting true a tap on tapView does nothing.
            if ((v == tapView || v == description) && !deleting) {
                if (delegate != null) {
                    delegate.onSelectedProgram(model);
                }
            } else if (v == deleteButton){
                if (delegate != null) {
                    delegate.onDeleteProgram(model);
                }
            }
        }
        //endregion
    }
    //endregion

    //region SETTERS
    public void setEditing(boolean editing) {
        // Only stores the flag; rows already on screen keep their current delete-button state
        // until they are rebound.
        deleting = editing;

    }
    //endregion
}
