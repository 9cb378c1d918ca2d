/*
 * Shows a RecyclerView card for each CandyFavourite. The card's title is the program's name and
 * its description is passed through CandyStringUtility.internationalize. Tapping a card hands that
 * favourite to the SelectionListener given at construction. Only the list can be replaced later,
 * through resetList. No notification follows a replacement, so the caller must trigger the redraw.
 */
package it.pelralix.core.nautilus.adapter;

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

public class NautilusFavouritesCardAdapter extends RecyclerView.Adapter<NautilusFavouritesCardAdapter.ViewHolder> {

    public interface SelectionListener {
        void onSelected(CandyFavourite favourite);
    }

    private List<CandyFavourite> mFavourites = new ArrayList<>();
    private SelectionListener mSelectionListener;
    private Context mContext;

    /**
     * The list is kept by reference and must not be null, since getItemCount reads its size. The
     * empty ArrayList from the field initializer is overwritten here.
     */
    public NautilusFavouritesCardAdapter(Context context, List<CandyFavourite> favourites, SelectionListener selectListener) {
        mContext = context;
        mFavourites = favourites;
        mSelectionListener = selectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view
                = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.card_ab_favourites, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CandyFavourite favourite = mFavourites.get(position);
        // The favourite is captured on each bind, so a recycled holder's click reports the item it
        // currently shows. selectListener must be non-null.
        holder.getListenerAnchor().setOnClickListener(view -> mSelectionListener.onSelected(favourite));
        // The title is shown exactly as stored, while the description is translated through
        // internationalize using the adapter's context.
        holder.getTitleTextView().setText(favourite.getProgram().name);
        holder.getDescriptionTextView().setText(CandyStringUtility.internationalize(mContext, favourite.getProgram().description));
    }

    @Override
    public int getItemCount() {
        return mFavourites.size();
    }

    /**
     * Replaces the list without notifying; call notifyDataSetChanged afterwards.
     */
    public void resetList(List<CandyFavourite> favourites) {
        mFavourites = favourites;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View mListenerAnchor;
        private TextView mTitleTextView;
        private TextView mDescriptionTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mListenerAnchor = itemView.findViewById(R.id.favourite_card);
            mTitleTextView = (TextView) itemView.findViewById(R.id.title);
            mDescriptionTextView = (TextView) itemView.findViewById(R.id.description);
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
