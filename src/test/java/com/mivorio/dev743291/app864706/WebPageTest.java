/*
 * Exercises the web-page screen Custompage753515 under Robolectric's shadow WebView. The tests
 * call the WebViewClient and WebChromeClient that the activity installed, then check the intents
 * it started, its toasts, the history it walked and the refresh action view. Because the shadow
 * WebView does not load pages or keep real history, the tests record history entries themselves
 * and fire the page-start and page-finish callbacks by hand.
 */
package com.mivorio.dev743291.app864706;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest
{
    /**
     * Pages are bundled assets under this folder, so an in-app link is an address starting with
     * this prefix.
     */
    private static final String PAGES = "file:///android_asset/Custompage753515/";

    private static Custompage753515 open(Intent intent)
    {
        return Robolectric.buildActivity(Custompage753515.class, intent).setup().get();
    }

    /**
     * Returns the client's verdict: true means the activity handled the link itself, and false
     * lets the WebView load it in place.
     */
    private static boolean follow(Custompage753515 page, String url)
    {
        return shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
    }

    private static void pressBack(Custompage753515 page)
    {
        // Sends a full key press, down and then up, as the system would.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsTheStartPageOrTheNavigationPageExtra()
    {
        assertEquals(PAGES + "index.html", shadowOf(open(new Intent()).webView).getLastLoadedUrl());

        // The extra's leading slash does not double up: "/more.html" resolves to PAGES plus
        // "more.html".
        Intent intent = new Intent().putExtra("com.mivorio.dev743291.app864706.NAVIGATION_PAGE", "/more.html");
        assertEquals(PAGES + "more.html", shadowOf(open(intent).webView).getLastLoadedUrl());
    }

    @Test
    public void webLinkOpensInTheBrowserAndIsConsumed()
    {
        Custompage753515 page = open(new Intent());
        // An external https link is consumed and handed to a VIEW intent carrying the same URI.
        assertTrue(follow(page, "https://www.example.com/"));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://www.example.com/"), started.getData());
    }

    @Test
    public void telOpensTheDialerAndMailtoWithNoAppSaysSo()
    {
        Custompage753515 page = open(new Intent());
        assertTrue(follow(page, "tel:+15555550100"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+15555550100"), dial.getData());

        // Makes launching with no matching app throw, so the mailto link takes the path that shows
        // the no-email-client toast. The link still counts as consumed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(follow(page, "mailto:hello@example.com"));
        assertEquals(page.getString(R.string.no_email_clients_configured), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAssetPageLoadsInPlaceAndBackWalksTheHistoryFirst()
    {
        Custompage753515 page = open(new Intent());
        // An asset page is not overridden and starts nothing, so it loads inside the WebView.
        assertFalse(follow(page, PAGES + "more.html"));
        assertNull(shadowOf(page).getNextStartedActivity());
        // The host's WebView keeps no history of its own: record the two pages it showed.
        shadowOf(page.webView).pushEntryToHistory(PAGES + "index.html");
        shadowOf(page.webView).pushEntryToHistory(PAGES + "more.html");

        pressBack(page);
        // The first Back goes back one page, leaving no history, and does not finish the activity.
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.webView.canGoBack());
        assertFalse(page.isFinishing());

        pressBack(page);
        // With no history left, Back finishes the screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void refreshReloadsWithAProgressViewWhileLoading()
    {
        Custompage753515 page = open(new Intent());
        shadowOf(page).clickMenuItem(R.id.refresh);
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());

        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // A page start puts a ProgressBar in the refresh item, and the page finish removes it.
        client.onPageStarted(page.webView, PAGES + "index.html", null);
        assertTrue(MenuItemCompat.getActionView(page.refreshMenuItem) instanceof ProgressBar);
        client.onPageFinished(page.webView, PAGES + "index.html");
        assertNull(MenuItemCompat.getActionView(page.refreshMenuItem));
    }

    @Test
    public void locationPromptIsDeniedWhileGeolocationIsOff()
    {
        Custompage753515 page = open(new Intent());
        // A one-element array lets the anonymous callback record its answer. It stays null if
        // invoke is never called, so the FALSE check also shows that the prompt was answered.
        final Boolean[] allowed = new Boolean[1];
        shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(PAGES,
                new GeolocationPermissions.Callback()
                {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain)
                    {
                        allowed[0] = allow;
                    }
                });
        assertEquals(Boolean.FALSE, allowed[0]);
        // With geolocation off, the prompt is refused without asking for a runtime permission.
        assertNull(shadowOf(page).getLastRequestedPermission());
    }
}
