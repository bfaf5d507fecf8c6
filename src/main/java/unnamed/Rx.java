package unnamed;

import android.view.View;

import com.app.akash_bkash.sv.MyMethode;

/** Small static helper of the screens: starts a request's progress view. */
public class Rx {
    /** Gives progress the visibility, and returns the server's base URL. */
    public static String r(View progress, int visibility) {
        progress.setVisibility(visibility);
        return MyMethode.SEND_OTP_CHECK_IP_DOMAIN;
    }
}
