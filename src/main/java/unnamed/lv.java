package unnamed;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/** Small static helpers of the screens: locale, coloured span, URL. */
public class lv {
    /** The Locale for a language code such as "en" or "bn". */
    public static Locale h(String languageCode) {
        return new Locale(languageCode);
    }

    /** Colours text from start to end with color, and returns the span that it set. */
    public static ForegroundColorSpan e(int color, Spannable text, int start, int end, int flags) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        text.setSpan(span, start, end, flags);
        return span;
    }

    /** The full URL of path under the server's base URL. */
    public static String f(String base, String path) {
        return base + path;
    }
}
