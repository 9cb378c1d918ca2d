/*
 * Lists the freezer's groceries under a header row of sort buttons, in a RecyclerView fed from the
 * view model. Position 0 is always the header (view type 0), and position n shows grocery n-1
 * (view type 1), so the count is the list size plus one. The header buttons call the
 * GroceryHandler's sort methods. Each grocery row offers a long-press context menu whose edit and
 * delete items pass the row's grocery index to the same handler. Each row is coloured as expired,
 * expiring soon or normal by checking the grocery against the current time at bind.
 */
package it.pelralix.chestfreezer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.chestfreezer.R;
import it.pelralix.chestfreezer.config.Utils;
import it.pelralix.chestfreezer.manager.ChestFreezerManager;
import it.pelralix.chestfreezer.model.Grocery;
import it.pelralix.chestfreezer.presenter.ChestFreezerViewModel;
import it.pelralix.chestfreezer.presenter.GroceryHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GroceriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static so the static ViewHolder can read the menu strings; each new adapter overwrites it,
     * so it holds the context of the most recently built adapter.
     */
    private static Context context;
    /**
     * Refreshed on every grocery bind, so expiry colouring compares against the current time.
     */
    private static Date now = Calendar.getInstance().getTime();
    /**
     * Replaced in the constructor by whatever getGroceries returns, and read on every bind and
     * count.
     */
    private ArrayList<Grocery> groceries = new ArrayList<Grocery>();
    private LayoutInflater inflater;

    /**
     * Static for the same reason as context: the static ViewHolder reaches it from its menu
     * actions. It holds the view model as a GroceryHandler and is overwritten by each newly built
     * adapter.
     */
    private static GroceryHandler handler;
    private ChestFreezerViewModel viewModel;

    public GroceriesAdapter(Context context, ChestFreezerViewModel chestFreezerPresenter){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groceries = chestFreezerPresenter.getGroceries();
        this.context = context;
        this.handler = chestFreezerPresenter;
        this.viewModel = chestFreezerPresenter;
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0; every other position is a grocery row.
        if (isHeaderPosition(position)) {
            return 0;
        }

        return 1;
    }

    private boolean isHeaderPosition(int pos) {
        // Our first item is a header
        return pos==0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header gets fresh click listeners and highlight state on each bind, so rebinding
        // after a sort shows the current isSortByDate value.
        switch (holder.getItemViewType()) {
            case 0:

                final HeaderViewHolder viewHolder = ((HeaderViewHolder) holder);



                // click handlers

                viewHolder.sortByDateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The date click switches the button highlight at once, before orderByDate
                        // runs.
                        viewHolder.sortByNameButton.setBackgroundResource(R.drawable.box_with_rounded_corners_grey);
                        viewHolder.sortByDateButton.setBackgroundResource(ChestFreezerManager.getInstance().getSelectedBtn());

                        handler.orderByDate();
                    }
                });

                viewHolder.sortByNameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handler.orderByName();
                    }
                });

                // The selected sort button gets the manager's selected background and a white
                // label; the other gets the grey rounded box and the default text colour.
                if (viewModel.isSortByDate()){
                    Utils.setWhiteText(viewHolder.sortByDateText);
                    Utils.setDefaultColor(viewHolder.sortByNameText);
                    viewHolder.sortByDateButton.setBackgroundResource(ChestFreezerManager.getInstance().getSelectedBtn());
                    viewHolder.sortByNameButton.setBackgroundResource(R.drawable.box_with_rounded_corners_grey);
                } else {
                    Utils.setWhiteText(viewHolder.sortByNameText);
                    Utils.setDefaultColor(viewHolder.sortByDateText);
                    viewHolder.sortByDateButton.setBackgroundResource(R.drawable.box_with_rounded_corners_grey);
                    viewHolder.sortByNameButton.setBackgroundResource(ChestFreezerManager.getInstance().getSelectedBtn());
                }

                viewHolder.expiryTitle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                Utils.setBoldTextStyle(viewHolder.expiryTitle);

                Utils.setBoldTextStyle(viewHolder.groceryTitle);

                break;

            case 1:
                // The header takes position 0, so the grocery index is position minus one; for
                // example, position 3 binds groceries.get(2) and stores 2 in the holder for the
                // context menu.
                bindGrocery((ViewHolder) holder, groceries.get(position - 1), position - 1);
                break;
        }


    }

    private void bindGrocery(ViewHolder groceryViewHolder, Grocery grocery, int pos) {
        groceryViewHolder.groceryName.setText(grocery.getName());
        // The best-before text is set here and, for expired items only, replaced below by
        // getBestBeforeLabel.
        groceryViewHolder.groceryExpiry.setText(grocery.getBestBefore());
        groceryViewHolder.pos = pos;
        now = Calendar.getInstance().getTime();

        // hasExpired is tested before expiresSoon, so an item matching both is shown as expired.
        // Each branch sets the text appearance because recycled holders keep the previous row's
        // styling.
        if (grocery.hasExpired(now)){
            Utils.setExpireTextAppearance(groceryViewHolder.groceryName);
            Utils.setExpireTextAppearance(groceryViewHolder.groceryExpiry);
            groceryViewHolder.groceryExpiry.setText(grocery.getBestBeforeLabel());
        } else if (grocery.expiresSoon(now)){
            Utils.setExpiringTextAppearance(groceryViewHolder.groceryName);
            Utils.setExpiringTextAppearance(groceryViewHolder.groceryExpiry);
        } else {
            Utils.setGroceryTextAppearance(groceryViewHolder.groceryName);
            Utils.setGroceryTextAppearance(groceryViewHolder.groceryExpiry);
        }
    }


    @Override
    public int getItemCount() {
        // One more than the grocery count, for the header; an empty list still shows the header
        // alone.
        return  groceries.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0){
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
            RecyclerView.ViewHolder viewHolder = new HeaderViewHolder(headerView);
            return viewHolder;
        } else if (viewType == 1){
            // Grocery rows use the inflater built from the constructor's context, while the header
            // inflates from the parent's context.
            View view = inflater.inflate(R.layout.grocery_listitem, parent, false);
            return new ViewHolder(view);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they shift when the list is reordered; RecyclerView
        // consults them only when stable ids are enabled.
        return position;
    }

    /**
     * The header's views are found in field initialisers, which run after super(itemView) has set
     * itemView.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout sortByDateButton = itemView.findViewById(R.id.sortByDate);
        private RelativeLayout sortByNameButton = itemView.findViewById(R.id.sortByName);

        private TextView sortByDateText = itemView.findViewById(R.id.sortByDateLabel);
        private TextView sortByNameText = itemView.findViewById(R.id.sortByNameLabel);

        private TextView expiryTitle =  itemView.findViewById(R.id.expirytitle);
        private TextView groceryTitle =  itemView.findViewById(R.id.grocerytitle);

        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements MenuItem.OnMenuItemClickListener,  View.OnCreateContextMenuListener {
        public TextView groceryName, groceryExpiry;
        /**
         * Holds the grocery index rather than the adapter position; bindGrocery sets it and the
         * menu actions pass it to the handler.
         */
        public int pos;

        public ViewHolder(View itemView) {
            super(itemView);
            groceryName = itemView.findViewById(R.id.groceryName);
            groceryExpiry = itemView.findViewById(R.id.groceryExpire);

            // Registering the holder as context menu listener makes a long press on the row show
            // the edit and delete entries.
            itemView.setOnCreateContextMenuListener(this);

        }

        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Item ids 0 and 1 tie these entries to the edit and delete branches of
            // onMenuItemClick.
            menu.add(0, 0, 0, context.getString(R.string.inventoryAssistant_cellEditButtonTitle)).setOnMenuItemClickListener(this);
            menu.add(0, 1, 0, context.getString(R.string.inventoryAssistant_cellDeleteButtonTitle)).setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {
                case 0:
                    handler.changeBestBefore(itemView, pos);
                    return true;
                case 1:
                    handler.onDelete(itemView, pos);
                    return true;
            }

            // Returning false for any other id leaves the click unhandled, so other listeners can
            // take it.
            return false;
        }

    }


}
