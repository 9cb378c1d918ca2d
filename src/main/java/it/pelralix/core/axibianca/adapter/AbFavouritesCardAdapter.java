/*
 * RecyclerView adapter that shows saved favourite programs as cards with a localized program name
 * and description. Tapping a card passes that favourite to the listener given in the constructor.
 * The context is used only to localize the program strings, and resetList replaces the backing
 * list by reference.
 */
package it.pelralix.core.axibianca.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.common.CandyFavourite;

import java.util.ArrayList;
import java.util.List;

public class AbFavouritesCardAdapter extends RecyclerView.Adapter<AbFavouritesCardAdapter.ViewHolder> {

    private List<CandyFavourite> mFavourites;

    private SelectionListener mSelectionListener;

    private Context mContext;

    public AbFavouritesCardAdapter(Context context, List<CandyFavourite> items, SelectionListener listener) {

        mFavourites = new ArrayList<>();

        mContext = context;
        mFavourites = items;
        // The click handler calls this listener without a null check, so a non-null listener is
        // required.
        mSelectionListener = listener;
    }

    public interface SelectionListener {

        void onSelected(CandyFavourite item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ab_favourites, parent, false);

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final CandyFavourite item = mFavourites.get(position);
        // The lambda captures the bound favourite, so the tap reports the item as it was at bind
        // time.
        holder.getListenerAnchor().setOnClickListener(v -> {

            mSelectionListener.onSelected(item);

        });

        // Each favourite needs a non-null program, because both its name and its description are
        // read while binding.
        holder.getTitleTextView().setText(CandyStringUtility.internationalize(mContext, item.getProgram().name));
        holder.getDescriptionTextView().setText(CandyStringUtility.internationalize(mContext, item.getProgram().description));
    }

    @Override
    public int getItemCount() {
        return mFavourites.size();
    }

    /**
     * Stores the given list by reference, not a copy.
     */
    public void resetList(List<CandyFavourite> programs) {

        mFavourites = programs;
    }

    /**
     * Unlike the other card adapters' holders, this one exposes its views through getters.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View mListenerAnchor;
        private TextView mTitleTextView;
        private TextView mDescriptionTextView;

        public ViewHolder(View v) {
            super(v);
            mListenerAnchor = v.findViewById(R.id.favourite_card);
            mTitleTextView = v.findViewById(R.id.title);
            mDescriptionTextView = v.findViewById(R.id.description);
        }

        public View getListenerAnchor() {
            return mListenerAnchor;
        }

        public TextView getTitleTextView() {
            return mTitleTextView;
        }

        public TextView getDescriptionTextView() {
            return mDescriptionTextView;
        }
    }

}
