/*
 * Builds an immutable one-entry header map that sends the default locale's language tag, such as
 * en-US, as Accept-Language.
 */
package unnamed;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class WebViewHeaders {
    public static Map<String, String> get() {
        return Collections.singletonMap("Accept-Language", Locale.getDefault().toLanguageTag());
    }
}
