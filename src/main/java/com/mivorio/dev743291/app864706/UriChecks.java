/*
 * Scheme checks and string forms for URIs: which links leave the app, which the WebView loads
 * itself, a tel: form for the dialer, and shortened text for display. All scheme checks ignore
 * case.
 */
package com.mivorio.dev743291.app864706;

import android.net.Uri;

/** Questions about the links that the web page follows. */
public final class UriChecks {
    private static final int MAX_URL_LENGTH = 60;

    private UriChecks() {}

    /** True for http and https links, which open in the browser. */
    public static boolean isExternalLink(Uri uri) {
        String scheme = uri.getScheme();
        // A URI without a scheme has a null scheme, and equalsIgnoreCase(null) is false, so such a
        // URI matches none of the checks.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** True for what the WebView shows itself. */
    public static boolean canLoadInWebView(Uri uri) {
        String scheme = uri.getScheme();
        return isExternalLink(uri) || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                || "data".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme);
    }

    /** The tel: URI that the dialer takes, e.g. tel://555 gives tel:555. */
    public static Uri toDialUri(Uri uri) {
        String number = uri.getSchemeSpecificPart();
        // A number written as tel:555, with no slashes, passes through unchanged.
        if (number.startsWith("//")) {
            number = number.substring(2);
        }
        return Uri.parse("tel:" + number);
    }

    /** The URL as a person reads it, with its escapes decoded. */
    public static String displayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** The URL as a toast prints it: a long one is cut short with an ellipsis. */
    public static String formatUrl(String url) {
        if (url.length() > MAX_URL_LENGTH) {
            // A 75-character URL keeps its first 59 characters plus one ellipsis, 60 in all; a URL
            // of exactly 60 characters stays whole.
            return url.substring(0, MAX_URL_LENGTH - 1) + "\u2026";
        }
        return url;
    }
}
