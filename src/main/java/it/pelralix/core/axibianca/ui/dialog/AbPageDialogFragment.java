package it.pelralix.core.axibianca.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.R;

/**
 * Tablet twin of a phone page: a dialog with no title, 70% of the screen wide and 80% of it high
 * (or as high as its content), whose layout holds a close button and the container the page is
 * put in. The dialog's arguments go on to the page.
 */
public abstract class AbPageDialogFragment extends DialogFragment {

    private final int mLayoutRes;
    private final int mContainerId;
    private final boolean mFullHeight;

    protected AbPageDialogFragment(int layoutRes, int containerId, boolean fullHeight) {
        mLayoutRes = layoutRes;
        mContainerId = containerId;
        mFullHeight = fullHeight;
    }

    protected abstract Fragment createPage();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, DialogFragment.STYLE_NORMAL);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            getDialog().getWindow().setLayout((int) (0.7 * width),
                    mFullHeight ? (int) (0.8 * height) : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutRes, container, false);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());

        Fragment page = createPage();
        page.setArguments(getArguments());
        getChildFragmentManager().beginTransaction()
                .replace(mContainerId, page)
                .commit();
        return view;
    }
}
