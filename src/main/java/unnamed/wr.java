package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;
import java.util.Map;

/** Small static helpers of the screens: locale update, request header. */
public class wr {
    /** Sets locale on config, then updates resources with updated. */
    public static void q(Configuration config, Locale locale, Resources resources, Configuration updated) {
        config.setLocale(locale);
        resources.updateConfiguration(updated, resources.getDisplayMetrics());
    }

    /** Puts the header name = prefix + value. */
    public static void r(String prefix, String value, String name, Map<String, String> headers) {
        headers.put(name, prefix + value);
    }
}
