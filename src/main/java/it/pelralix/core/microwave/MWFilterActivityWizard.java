/*
 * Replaces the category keys and images with a twelve-entry set and sends the tablet path to the
 * phone list as well. As a result, categories always appear in the scrolling list rather than in
 * the six fixed cells that the base initTabletView binds.
 */
package it.pelralix.core.microwave;

import it.pelralix.core.R;

public class MWFilterActivityWizard extends MWFilterActivity {


    private static String MW_CAT_BAKERY = "MW_CAT_BAKERY";
    private static String MW_CAT_BREAKFAST = "MW_CAT_BREAKFAST";
    private static String MW_CAT_CEREAL = "MW_CAT_CEREAL";
    private static String MW_CAT_SIDE_DISHES = "MW_CAT_SIDE_DISHES";
    private static String MW_CAT_SWEETS = "MW_CAT_SWEETS";
    private static String MW_CAT_PASTA = "MW_CAT_PASTA";
    private static String MW_CAT_MEAT = "MW_CAT_MEAT";
    private static String MW_CAT_FISH = "MW_CAT_FISH";
    /**
     * Private, so it does not replace the base class field of the same name; both hold the same
     * key.
     */
    private static String MW_CAT_VEGAN = "MW_CAT_VEGAN";
    private static String MW_CAT_EGGS = "MW_CAT_EGGS";
    private static String MW_CAT_SOUP_CREAM = "MW_CAT_SOUP_CREAM";
    private static String MW_CAT_SOUP_VEGETABLES = "MW_CAT_SOUP_VEGETABLES";




    @Override
    protected String[] getLabels() {
        // Twelve keys; the entry at index i pairs with the drawable at index i in getImages.
        String[] ret = new String[] {MW_CAT_BAKERY, MW_CAT_BREAKFAST, MW_CAT_CEREAL, MW_CAT_SIDE_DISHES, MW_CAT_SWEETS, MW_CAT_PASTA, MW_CAT_MEAT, MW_CAT_FISH, MW_CAT_VEGAN, MW_CAT_EGGS, MW_CAT_SOUP_CREAM, MW_CAT_SOUP_VEGETABLES};
        return ret;
    }

    // same order as getLabels()
    @Override
    protected int[] getImages() {
        int[] ret = new int[] {R.drawable.mw_filter_bakery, R.drawable.mw_filter_colazione, R.drawable.mw_filter_cereal, R.drawable.mw_filter_contorni, R.drawable.mw_filter_dolci, R.drawable.mw_filter_pasta,
                                R.drawable.mw_filter_sec_carne, R.drawable.mw_filter_sec_pesce, R.drawable.mw_filter_sec_veg, R.drawable.mw_filter_uova, R.drawable.mw_filter_zuppecreme, R.drawable.mw_filter_zuppeverdure};
        return ret;
    }


    @Override
    protected void initTabletView() {

        // Whatever Utility.isPhone returns, the wizard shows its categories through
        // CategoryListAdapter.
        initPhoneView();

    }



}
