/*
 * Shows a recipe as a single scrolling page instead of the step pager: it binds calorie, time and
 * dose views with their icons, then lists every step as an inflated row with its number and
 * description. It reuses the base onCreate, which calls getLayout, initUI, initStepsView and
 * loadData in turn. initUI here stores the inflater and the step container that loadData's rows
 * need, initStepsView is emptied so no pager is looked up, and loadData replaces the base version
 * without calling it. The base onCreate still binds and uses the toolbar, backdrop and the info
 * and ingredient lists, so the wizard layout needs those views.
 */
package it.pelralix.core.microwave;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.microwave.util.DevelopUtils;
import it.pelralix.core.models.mw.CMWRecipeStep;

import java.util.List;

public class RecipeActivityWizard extends RecipeActivity
{

    private TextView timeValue;
    private TextView caloriesValue;
    private TextView doseValue;

    private ImageView caloriesImage;
    private ImageView timeImage;
    private ImageView doseImage;

    private LinearLayout listSteps;

    private List<CMWRecipeStep> stepsModel;
    LayoutInflater inflater;

    @Override
    protected void initUI()
    {
        super.initUI();

        caloriesImage = (ImageView) findViewById(R.id.calories_image);
        caloriesValue = (TextView) findViewById(R.id.calories_value);
        timeImage = (ImageView) findViewById(R.id.time_image);
        timeValue = (TextView) findViewById(R.id.time_value);
        doseImage = (ImageView) findViewById(R.id.dose_image);
        doseValue = (TextView) findViewById(R.id.dose_value);

        Picasso.with(this).load(R.drawable.calories_icon).noFade().into(caloriesImage);
        Picasso.with(this).load(R.drawable.time_icon).noFade().into(timeImage);
        Picasso.with(this).load(R.drawable.dose_icon).noFade().into(doseImage);

        listSteps = (LinearLayout) findViewById(R.id.steps_container);

        // Stored here because initUI runs before loadData, which inflates the step rows with it.
        inflater = getLayoutInflater();
    }

    @Override
    protected int getLayout()
    {
        return R.layout.activity_recipe_wizard;
    }

    @Override
    protected void loadData()
    {
        // Mirrors the base loadData but writes the servings into doseValue and leaves out the
        // pager and indicator, which are never bound in this class.
        ingredientsList.setItems(DevelopUtils.ingredientStringToLst(recipe.ingredients));
        titleText.setText(recipe.title);
        String subtitle = CandyStringUtility.localizedPrograName(recipe.category, this);
        subtitleText.setText(subtitle);

        try
        {
            if (recipe.getQuantityInt() > 1)
                doseValue.setText(recipe.quantity + " " + getString(R.string.MW_PEOPLE));
            else
                doseValue.setText(recipe.quantity + " " + getString(R.string.MW_PERSON));
        }catch (Exception e)
        {
            doseValue.setText(recipe.quantity);
        }

        timeValue.setText(recipe.getMinutesLocalized(this));

        caloriesValue.setText(">  <");

        stepsModel = recipe.steps;

        // Rows are appended in list order; each is inflated without attaching to the container and
        // then added to it explicitly.
        for (CMWRecipeStep step : stepsModel)
        {
            View v = getStepView(step);

            listSteps.addView(v);
        }
    }

    /**
     * Override parent method, useless for wizard mode
     */
    @Override
    protected void initStepsView()
    {
    }

    private View getStepView(CMWRecipeStep step)
    {
        View v = inflater.inflate(R.layout.cell_mw_recipe_step, listSteps, false);

        // The number shown is the step's own position field, turned into text.
        String number      = "" + step.position;
        String description = step.description;

        TextView numText         = (TextView) v.findViewById(R.id.mw_recipe_step_num);
        TextView descriptionText = (TextView) v.findViewById(R.id.mw_recipe_step_text);

        numText.setText(number);
        descriptionText.setText(description);

        return v;
    }
}
