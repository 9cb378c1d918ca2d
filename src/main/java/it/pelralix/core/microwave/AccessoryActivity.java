/*
 * Shows one microwave accessory passed in the launching intent, with its title, a backdrop image
 * and its description. onCreate reads the extra, sets up the toolbar and views, and attaches an
 * app bar offset listener that shows the accessory title in the collapsing toolbar only after
 * enough scrolling. loadData then fills the views from the accessory, with Picasso loading its
 * image file. The base context is wrapped by Calligraphy so its fonts apply to the layout.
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

import it.pelralix.core.R;
import it.pelralix.core.models.mw.CMWAccessory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AccessoryActivity extends AppCompatActivity {

    /**
     * The value under this key must be a serializable CMWAccessory, and both the offset listener
     * and loadData read it.
     */
    public static final String EXTRA_ACCESSORY = "accessory";

    private TextView titleText;
    private CMWAccessory accessory;

    private ImageView tipsImage;
    private TextView contentText;

    private CollapsingToolbarLayout collapsingToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);

        // accessory is assigned only when the extra is present.
        if (getIntent().getSerializableExtra(EXTRA_ACCESSORY) != null){
            this.accessory = (CMWAccessory) getIntent().getSerializableExtra(EXTRA_ACCESSORY);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        titleText = (TextView) findViewById(R.id.titleText);

        contentText = (TextView) findViewById(R.id.contentText);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);


        tipsImage = (ImageView) findViewById(R.id.backdrop);


        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // show the title only once the toolbar is mostly collapsed
                if (verticalOffset == 0) {
                    collapsingToolbar.setTitle("");

                } else if (verticalOffset <= -150){
                    // verticalOffset is 0 when the bar is fully expanded and grows more negative
                    // as it collapses, so -200 shows the title while -100 falls through and clears
                    // it.
                    collapsingToolbar.setTitle(accessory.title);
                } else{
                    collapsingToolbar.setTitle("");
                }
            }
        });


        loadData();


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow just finishes this screen instead of navigating to a declared parent.
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void loadData(){

        this.titleText.setText(accessory.title);

        // Any failure while loading the image is swallowed, so the backdrop stays empty while the
        // title and description are still filled in.
        try{
            Picasso.with(this)
                    .load(accessory.getImageFile())
                    .noFade()
                    .into(tipsImage);
        }catch(Exception e){

        }

        this.contentText.setText(accessory.description);

    }


}
