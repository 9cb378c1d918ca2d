/*
 * Hosts the app's screens as fragments swapped inside the content_frame container. onCreate
 * applies the theme from ChestFreezerManager before inflating, records whether the phone layout is
 * in use, initialises the shared context holder, runs the appliance check, and places the home
 * fragment on first creation only. Other screens arrive through replaceFragment or addFragment,
 * optionally on the back stack. Back presses first dismiss a dialog fragment shown in the frame.
 * Whenever the back stack changes, the fragment now in the frame has onResume called again so it
 * can redraw. The toolbar Up item closes the activity.
 */
package it.pelralix.chestfreezer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import it.pelralix.chestfreezer.R;
import it.pelralix.chestfreezer.config.SharedContextHolder;
import it.pelralix.chestfreezer.manager.ChestFreezerManager;
import it.pelralix.chestfreezer.view.BaseDialogFragment;
import it.pelralix.chestfreezer.view.BaseFragment;
import it.pelralix.chestfreezer.view.ChestFreezerHome;

public class ChestFreezerActivity extends AppCompatActivity implements ChestFreezerHome.OnFragmentInteractionListener {

    /**
     * Set in onCreate; swapFragment relies on it, so swapFragment must only run after that
     * assignment.
     */
    private FragmentManager fragmentManager;

    @Override
    public void onBackPressed() {
        // Pending transactions run first so findFragmentById reports the fragment actually in the
        // frame, not one whose replace is still queued.
        getSupportFragmentManager().executePendingTransactions();
        // A dialog fragment in the frame is dismissed; when the home fragment is there, default
        // back handling runs.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BaseDialogFragment) {
            ((BaseDialogFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame)).dismiss();
        } else if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChestFreezerHome){
            super.onBackPressed();
        }

        // Second step: while the home fragment (or a dialog fragment) is the one in content_frame,
        // the home toolbar is reconfigured. Otherwise default back handling runs.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looked up by the simple class name tag that swapFragment assigned to the home fragment
        // in onCreate.
        BaseFragment bf = (BaseFragment) fragmentManager.findFragmentByTag(ChestFreezerHome.class.getSimpleName());
        Fragment current = fragmentManager.findFragmentById(R.id.content_frame);

        if (fragmentManager != null && bf!=null && (current == bf || current instanceof BaseDialogFragment)) {
            bf.configureToolbar();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views are
        // built with it.
        setTheme(ChestFreezerManager.getInstance().getTheme());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chest_freezer);

        // The phone flag is set only when the inflated layout contains a phone_layout view; it is
        // never cleared here.
        if (findViewById(R.id.phone_layout) != null) {
            ChestFreezerManager.getInstance().setIsPhone(true);
        }

        SharedContextHolder.getInstance().init(this);

        ChestFreezerManager.getInstance().checkAppliance();

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // The toolbar theme goes onto the contexts of the toolbar and app bar before the toolbar
        // becomes the action bar.
        toolbar.getContext().setTheme(ChestFreezerManager.getInstance().getToolbarTheme());
        appBarLayout.getContext().setTheme(ChestFreezerManager.getInstance().getToolbarTheme());

        setSupportActionBar(toolbar);


        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(backStackListener);

        // The home screen is not put on the back stack, so back from it reaches
        // super.onBackPressed. A recreated activity gets back the screens it had.
        if (savedInstanceState == null) {
            swapFragment(new ChestFreezerHome(), ChestFreezerHome.class.getSimpleName());
        }
    }

    private void swapFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, fragment, tag);
        ft.commit();
        // Running the transaction at once means the home fragment is in the frame, and findable by
        // its tag, when onCreate returns.
        fragmentManager.executePendingTransactions();

    }

    FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                // Calling onResume by hand lets the fragment revealed by a pop, or newly placed,
                // refresh itself; content_frame must hold a fragment at this point.
                fragmentManager.findFragmentById(R.id.content_frame).onResume();
            }
        }
    };

    public void replaceFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // No tag is given to replace, so the tag argument only names the back stack entry and
        // findFragmentByTag cannot find this fragment by it.
        fragmentTransaction.replace(R.id.content_frame, fragment);

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }

        fragmentTransaction.commit();
    }

    public void addFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // add places the new fragment over the current one in the frame without removing it, so
        // the earlier fragment stays attached underneath.
        fragmentTransaction.add(R.id.content_frame, fragment);

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }

        fragmentTransaction.commit();

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
