// Stands in for the phone's SMS service, which Robolectric lacks: SmsManager reaches an empty ISms,
// so that it divides messages and ShadowSmsManager records each one sent.
package lorlalin.exts;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class ShadowSmsTelephonyManager extends ShadowTelephonyManager {
    @Implementation
    protected static ISms getSmsService() {
        return new ISms.Default();
    }
}
