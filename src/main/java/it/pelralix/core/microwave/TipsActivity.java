/*
 * Shows a single microwave tip passed in the launching intent: a backdrop image, the title and the
 * text. onCreate binds the toolbar and views, installs a listener that shows the title in the
 * collapsed toolbar, and then calls loadData, which needs tips to be set. Unlike the recipe
 * screen, the tip is held per instance rather than in a static field.
 */
package it.pelralix.core.microwave;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.mw.CMWTip;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TipsActivity extends AppCompatActivity
{

    /**
     * Intent extra key for the Serializable CMWTip that onCreate reads.
     */
    public static final String EXTRA_TIPS = "tips";

    private CMWTip tips;

    private ImageView tipsImage;

    private TextView titleText;
    private TextView contentText;

    private CollapsingToolbarLayout collapsingToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);

        // tips stays null when the extra is missing; loadData and the title listener both read it.
        if (getIntent().getSerializableExtra(EXTRA_TIPS) != null)
            tips = (CMWTip) getIntent().getSerializableExtra(EXTRA_TIPS);

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleText = (TextView) findViewById(R.id.titleText);
        contentText = (TextView) findViewById(R.id.contentText);

        // Set up the collapsing toolbar.
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        tipsImage = (ImageView) findViewById(R.id.backdrop);

        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                // Same rule as the recipe screen: no toolbar title while the app bar is expanded
                // or has moved less than 150 px, so -100 keeps it blank and -160 shows the tip
                // title.
                if (verticalOffset == 0)
                {
                    collapsingToolbar.setTitle("");
                }
                else if (verticalOffset <= -150)
                {
                    collapsingToolbar.setTitle(tips.title);
                }
                else
                {
                    collapsingToolbar.setTitle("");
                }
            }
        });

        // Runs last, after every view it fills has been found.
        loadData();
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Calligraphy wrapping applies its font configuration to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadData()
    {
        titleText.setText(tips.title);

        // Demo mode resolves a bundled drawable by name; otherwise the image is loaded from the
        // tip's file. Exceptions from either load are swallowed, and the title and text are still
        // set.
        if (CandyApplication.isDemo(this))
        {
            int resId = CandyUIUtility.getResourceIdWithString(tips.getImageForDemo(), this, "");
            try
            {
                Picasso.with(this).load(resId).noFade().into(tipsImage);
            }catch (Exception e){}
        }
        else
        {
            try
            {
                Picasso.with(this).load(tips.getImageFile()).noFade().into(tipsImage);
            }catch (Exception e){}
        }

        contentText.setText(tips.description);
    }
}
