/*
 * Supplies the two pages of a ViewPager. Page 0 inflates the inventory layout with a RecyclerView
 * of groceries; page 1 inflates the help layout with three fixed help cards. Both pages draw their
 * data from the ChestFreezerViewModel passed in, which also receives help card clicks. The
 * GroceriesAdapter is created once and reused whenever page 0 is built again. refresh lets the
 * owner push data changes into that adapter, creating it first if no page has done so yet.
 */
package it.pelralix.chestfreezer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.chestfreezer.R;
import it.pelralix.chestfreezer.config.Utils;
import it.pelralix.chestfreezer.manager.ChestFreezerManager;
import it.pelralix.chestfreezer.model.Brand;
import it.pelralix.chestfreezer.model.Help;
import it.pelralix.chestfreezer.presenter.ChestFreezerViewModel;

public class ChestFreezerSectionAdapter extends PagerAdapter {

    private GroceriesAdapter groceriesAdapter;

    private ChestFreezerViewModel viewModel;

    private RecyclerView groceryList;
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView.LayoutManager layoutManager;

    public ChestFreezerSectionAdapter(Context context, ChestFreezerViewModel chestFreezerPresenter) {
        super();
        this.context = context;
        this.viewModel = chestFreezerPresenter;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A single LinearLayoutManager is kept, and every build of page 0 attaches this same
        // instance to the newly inflated list.
        this.layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public int getCount() {
        // Fixed at two pages; getPageTitle and instantiateItem treat any position other than 0 as
        // the help page.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position){
        if (position == 0){
            // The inventory page title is chosen by the manager's brand flag.
            return ChestFreezerManager.getInstance().isCandy() ? this.context.getString(R.string.main_inventoryAssistantTitle_candy) : this.context.getString(R.string.main_inventoryAssistantTitle_hoover);
        } else {
            return this.context.getString(R.string.main_supportTitle);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page's root view as its key object, so a page matches only
        // its own view.
        return (view == o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout;
        if (position == 0) {
            layout = inflater.inflate(R.layout.inventory, container, false);

            this.groceryList = layout.findViewById(R.id.groceryList);

            // Nested scrolling is turned off so the list moves with its parent page, and the fixed
            // size flag tells RecyclerView that item changes do not resize the list.
            groceryList.setNestedScrollingEnabled(false);
            groceryList.setHasFixedSize(true);

            groceryList.setLayoutManager(this.layoutManager);
            // When page 0 is built again, the existing adapter is attached to the new list and
            // told to rebind, so one adapter serves every instance of the page.
            if (groceriesAdapter == null) {
                groceriesAdapter = new GroceriesAdapter(context, viewModel);
                groceryList.setAdapter(groceriesAdapter);
            } else {
                groceryList.setAdapter(groceriesAdapter);
                groceriesAdapter.notifyDataSetChanged();
            }
        } else {
            layout = inflater.inflate(R.layout.help, container, false);
            CardView helpView0 = layout.findViewById(R.id.help_view0);
            CardView helpView1 = layout.findViewById(R.id.help_view1);
            CardView helpView2 = layout.findViewById(R.id.help_view2);
            bindHelpCard(helpView0, 0);
            bindHelpCard(helpView1, 1);
            bindHelpCard(helpView2, 2);

            // For this Brand value the third card is hidden with INVISIBLE, which keeps its space
            // in the layout, unlike GONE.
            if (ChestFreezerManager.getInstance().getBrand() == Brand.HOOVER){
                helpView2.setVisibility(View.INVISIBLE);
            }

        }

        // Under the PagerAdapter contract, instantiateItem adds the page to the container itself;
        // ViewPager does not add the returned view.
        container.addView(layout);

        return layout;
    }

    private void bindHelpCard(CardView helpView, int num) {
        // Card num shows the help item at the same index, so getHelpItems must return at least
        // three entries.
        final Help help = viewModel.getHelpItems(context).get(num);
        // Child ids are built from the index at run time through getIdentifier. For example, num 1
        // gives help_view1, help_title1, help_icon1 and card_bkg1. Because helpView already
        // carries the id help_viewN, this lookup returns helpView itself.
        View card = helpView.findViewById(context.getResources().getIdentifier("help_view" + num, "id", context.getPackageName()));

        TextView title =  helpView.findViewById(context.getResources().getIdentifier("help_title" + num, "id", context.getPackageName()));
        ImageView icon =  helpView.findViewById(context.getResources().getIdentifier("help_icon" + num, "id", context.getPackageName()));
        RelativeLayout background = card.findViewById(context.getResources().getIdentifier("card_bkg" + num, "id", context.getPackageName()));

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.onHelp(help.type);
            }
        });
        title.setText(help.getTitle());
        TextViewCompat.setTextAppearance(title,  Utils.getCardStyle());
        title.setTypeface(ChestFreezerManager.getCustomTF(true));

        background.setBackgroundResource(Utils.getCardColor());
        // As in the card list adapter, an icon failure is swallowed, leaving the title, style and
        // background applied.
        try {
            icon.setImageResource(help.getIcon());
        } catch (Exception e){
        }

    }

    public void refresh() {
        // If no page has built the adapter yet, refresh creates it and attaches it only when a
        // page has already inflated groceryList; otherwise instantiateItem attaches it later.
        if (groceriesAdapter == null) {
            groceriesAdapter = new GroceriesAdapter(context, viewModel);
            if (groceryList != null){
                groceryList.setLayoutManager(this.layoutManager);
                groceryList.setAdapter(groceriesAdapter);
            }
        } else {
            groceriesAdapter.notifyDataSetChanged();
        }
    }





}
