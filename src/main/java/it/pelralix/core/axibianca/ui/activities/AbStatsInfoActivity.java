/*
 * Shows the stats info fragment with an optional toolbar title. The launching intent's extras
 * serve both as the title source and as the fragment's arguments.
 */
package it.pelralix.core.axibianca.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.AbStatsInfoFragment;

public class AbStatsInfoActivity  extends AbActivity {


    private Bundle mExtras;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ab_stats_info);

        mExtras = getIntent().getExtras();

        // title_extra is read as an int and passed to setText, so it must hold a string resource
        // id. When the key is absent, the layout's own title stays.
        if (mExtras!=null){
            if (mExtras.containsKey("title_extra")){
                ((TextView)findViewById(R.id.toolbar_title_textView)).setText(mExtras.getInt("title_extra"));
            }
        }

        findViewById(R.id.close).setOnClickListener(v -> finish());

        //inject the starting fragment


        addFragment();


    }

    /**
     * Passes the whole extras bundle, title_extra included, as the fragment's arguments. Without
     * extras the fragment gets no arguments. It delegates to the two-argument addFragment with the
     * fragment container id.
     */
    protected void addFragment(){

        AbStatsInfoFragment statsInfoFragment = new AbStatsInfoFragment();
        if (mExtras!=null){
            statsInfoFragment.setArguments(mExtras);
        }


        addFragment(statsInfoFragment, R.id.fragment_container);

    }




}
