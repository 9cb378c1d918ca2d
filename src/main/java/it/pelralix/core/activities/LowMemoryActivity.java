package it.pelralix.core.activities;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;

import it.pelralix.core.classes.utilities.Utility;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Root of CandyActivity: applies the app font (Calligraphy) to every screen and logs when the
 * system asks for memory back, so the memory prints of the screens can be read against it.
 */
public class LowMemoryActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Utility.logMessage("[memory]", "low memory in " + getClass().getSimpleName(), this);
        Utility.printMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            Utility.logMessage("[memory]", "trim memory " + level + " in " + getClass().getSimpleName(), this);
            Utility.printMemory(this);
        }
    }
}
