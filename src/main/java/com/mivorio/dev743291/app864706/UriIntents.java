/*
 * Turns URIs from the page into the form other apps receive: it lower-cases the scheme, and
 * unwraps intent: URIs to the data they carry.
 */
package com.mivorio.dev743291.app864706;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/** Makes the URIs that the web page hands to other apps. */
public final class UriIntents {
    private UriIntents() {}

    /**
     * The URI ready for an intent: its scheme in lower case, as intent filters match it. The
     * number that the callers pass is not used.
     */
    public static Uri prepareUri(Uri uri, int code) {
        return uri.normalizeScheme();
    }

    /** The URI that another app is given: an intent: URI gives its data, any other stays as it is. */
    public static Uri toExternalUri(Uri uri) throws URISyntaxException {
        if ("intent".equals(uri.getScheme())) {
            // Throws URISyntaxException when the intent: URI does not parse, and returns null when
            // the parsed intent carries no data.
            return Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
        }
        return uri;
    }
}
