package it.pelralix.core.nautilus.ui.activities;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.model.VisualTip;
import it.pelralix.core.nautilus.services.ExternalService;
import it.pelralix.core.nautilus.services.ServiceListener;
import it.pelralix.core.nautilus.ui.fragments.VisualTipsCategoryLandingPageFragment;
import it.pelralix.core.nautilus.ui.fragments.VisualTipsDetailFragment;
import it.pelralix.core.nautilus.ui.fragments.VisualTipsLandingPageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Dishwasher tips, on the labels screen's layout and bar: categories first, then the tips of a
 * category, then one tip. The tips file is downloaded (ExternalService) into
 * <external storage>/nautilus/tips/json/tips.json, where the tips fragments read it; the category
 * page is reloaded once a new file is stored.
 */
public class VisualTipsActivity extends WashingLabelsActivity {

    private static final String TAG = VisualTipsActivity.class.getSimpleName();
    private static final String TAG_CATEGORIES = "tips_categories";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadTips();
    }

    @Override
    protected void showFirstPage() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new VisualTipsCategoryLandingPageFragment(), TAG_CATEGORIES)
                .commit();
    }

    public void showTipsFragment(String category) {
        addToBackStack(VisualTipsLandingPageFragment.getInstance(category));
    }

    public void showTipDetailFragment(VisualTip visualTip) {
        addToBackStack(VisualTipsDetailFragment.getInstance(visualTip));
    }

    static File getTipsFile() {
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "nautilus"
                + File.separator + "tips" + File.separator + "json");
        return new File(folder, "tips.json");
    }

    /**
     * Failures keep the file already stored, if any.
     */
    private void downloadTips() {
        ExternalService service = new ExternalService(getApplicationContext(), null, null);
        service.sendCommand(new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data, boolean local) {
                if (data == null) {
                    return;
                }
                try {
                    byte[] bytes = data.bytes();
                    File file = getTipsFile();
                    if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                        Log.e(TAG, "Cannot create " + file.getParent());
                        return;
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(bytes);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Tips not stored: " + e.getMessage());
                    return;
                }
                onTipsStored();
            }

            @Override
            public void onError(String message, Integer code, boolean local) {
                Log.d(TAG, "Tips not downloaded: " + code);
            }
        });
    }

    private void onTipsStored() {
        if (isFinishing()) {
            return;
        }
        // Only the category page, when it is the one showing, is rebuilt with the new file.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current != null && TAG_CATEGORIES.equals(current.getTag()) && !getSupportFragmentManager().isStateSaved()) {
            showFirstPage();
        }
    }
}
