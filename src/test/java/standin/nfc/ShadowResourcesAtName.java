package standin.nfc;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test support (not a test). Android's Resources.getIdentifier accepts a name with a leading '@'
 * ("@drawable/icon", as CandyUIUtility.getResourceIdWithString builds it); Robolectric 4.18.1
 * answers 0 for it, and Picasso.load(0) then throws. This shadow drops the '@' and calls the real
 * method. Use with @Config(shadows = ShadowResourcesAtName.class).
 */
@Implements(Resources.class)
public class ShadowResourcesAtName extends ShadowResources {
    @RealObject Resources real;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        if (name != null && name.startsWith("@")) name = name.substring(1);
        return reflector(ResourcesReflector.class, real).getIdentifier(name, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
