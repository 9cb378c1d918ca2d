package standin.nfc;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.IsoDep;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

/**
 * Test support for the NFC tag stand-in (stubs/standin/nfc/NfcApplianceTag), not a test.
 * Robolectric's own ShadowIsoDep drops the Tag and answers transceive from canned responses; this
 * shadow keeps the Tag and passes connect and transceive on to the Tag's service, as the framework
 * IsoDep does, so a Tag built by NfcApplianceTag.tag() answers the app's APDUs from the stand-in's
 * state. Use with @Config(shadows = ShadowStandInIsoDep.class). A Tag without a service (e.g.
 * ShadowNfcAdapter.createMockTag()) keeps ShadowIsoDep's canned behaviour.
 */
@Implements(IsoDep.class)
public class ShadowStandInIsoDep extends ShadowIsoDep {

    /** TagTechnology.ISO_DEP */
    private static final int ISO_DEP = 3;

    private Tag tag;

    @Implementation
    protected void __constructor__(Tag tag) {
        this.tag = tag;
    }

    private INfcTag service() {
        return tag == null ? null : tag.getTagService();
    }

    @Override
    @Implementation
    protected void connect() throws IOException {
        INfcTag s = service();
        if (s != null) {
            try {
                if (s.connect(tag.getServiceHandle(), ISO_DEP) != 0) {
                    throw new IOException("connect failed");
                }
            } catch (RemoteException e) {
                throw new IOException(e);
            }
        }
        super.connect();
    }

    @Override
    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        INfcTag s = service();
        if (s == null) {
            return super.transceive(data);
        }
        try {
            TransceiveResult r = s.transceive(tag.getServiceHandle(), data, false);
            if (r == null) {
                throw new IOException("transceive failed");
            }
            return r.getResponseOrThrow();
        } catch (RemoteException e) {
            throw new IOException(e);
        }
    }
}
