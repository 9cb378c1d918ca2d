package standin;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test support (not a test). WebView.setFrame hands the frame to its provider, which Robolectric 4.18.1 leaves a
 * do-nothing proxy, so a WebView keeps 0x0 wherever its layout places it. This shadow takes the frame as a device's
 * WebView does (View.setFrame), so a test can see where and how large the page is. Use with
 * @Config(shadows = ShadowLaidOutWebView.class).
 */
@Implements(WebView.class)
public class ShadowLaidOutWebView extends ShadowWebView {
    @RealObject WebView real;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewReflector.class, real).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface ViewReflector {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
