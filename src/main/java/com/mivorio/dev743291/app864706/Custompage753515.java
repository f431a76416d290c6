/*
 * An activity that shows a single WebView page. onCreate configures the WebView and installs
 * GeoChromeClient, which handles geolocation prompts and storage quota, and PageViewClient, which
 * routes links to other apps or keeps them in the WebView. The first page comes from an intent
 * extra, from saved state or from a string resource, in that order. Pause and resume are forwarded
 * to the WebView by reflection, along with stopping and starting cookie sync. While a page loads,
 * the refresh menu item shows a spinner. A location permission request parks the WebView's
 * callback and origin in fields until onRequestPermissionsResult answers it with request code 1.
 */
package com.mivorio.dev743291.app864706;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Custompage753515 extends MivorioActivity {
    private static String[] locationPermissions = new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION };

    WebView webView;
    MenuItem refreshMenuItem;

    /**
     * -1 marks the color as not yet resolved; onCreate fills it in once.
     */
    int windowColor = -1;

    private int lastLoadState = -1;
    /**
     * When true, URLs that aren't special schemes go through the in-app branch of
     * handleUrlOverride, and sms/smsto links go there too. When false, sms/smsto links open an
     * external app and other URLs load in the WebView.
     */
    private boolean internalUrlHandling = true;
    /**
     * Set by onPageStarted and cleared by onPageFinished. onCreateOptionsMenu reads it so that a
     * menu created during a load still shows the spinner.
     */
    private boolean pageLoading = false;
    /**
     * When false, the WebView's geolocation setting is left off and every page prompt is denied at
     * once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives the built-in zoom, zoom support, overview mode and wide viewport settings together.
     */
    private boolean zoomEnabled = true;

    /**
     * Non-null only while a location permission request is outstanding; onRequestPermissionsResult
     * answers it and then clears it.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Replaces the refresh action with a ProgressBar. onPageFinished restores the action by
     * setting the action view to null. Before the menu exists this does nothing, which is why
     * onCreateOptionsMenu calls it again.
     */
    protected final void animateRefresh() {
        final MenuItem item = this.refreshMenuItem;
        if (item != null) {
            android.support.v4.view.MenuItemCompat.setActionView(item, new android.widget.ProgressBar(this));
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Custompage753515_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray(){
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity(){
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Uses the shared static helper declared at the end of the class.
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled(){
        return true;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.windowColor == -1) {
            this.windowColor = ColorResolver.resolveWindowColor(this);
        }

        this.setToolbarTitle(R.string.Custompage753515_activity_title);

        final Context context = this;
        // createInstance has to run before the getInstance calls in onPause, onResume and
        // onPageFinished.
        CookieSyncManager.createInstance(context);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new GeoChromeClient());

        if (geolocationEnabled){
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database directory is built from the package name under the app's private data path.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(this.zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // Downloads are handed to any app that accepts the URL and MIME type; if none does, the
        // URL goes to DeviceCapabilities.openUrl instead.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri requestedURI = Uri.parse(url);
                i.setDataAndType(requestedURI, mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    DeviceCapabilities.openUrl(webView.getContext(), url);
                }
            }
        });

        String targetUrl = "";
        Intent intent = this.getIntent();
        if (intent != null) {
            // A non-empty extra takes priority over saved state.
            targetUrl = intent.getStringExtra("com.mivorio.dev743291.app864706.NAVIGATION_PAGE");
        }
        // With no page extra, a saved state restores the previous page and history; only a fresh
        // start loads the page from the string resource.
        if (targetUrl == null || targetUrl.equals("")){
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                //Initial Load for WebView
                targetUrl = this.getString(R.string.Custompage753515_webview_content);
                webView.loadUrl(targetUrl);
            }
        } else {
            targetUrl = "file:///android_asset/Custompage753515" + targetUrl;
            webView.loadUrl(targetUrl);
        }

        LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdSettings.AdUnits.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        this.refreshMenuItem = menu.findItem(R.id.refresh);

        if (this.pageLoading) {
            this.animateRefresh();
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdSettings.AdUnits.CONTENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key steps back through the WebView history first, and only leaves the activity
        // when there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.refresh) {
            //Refresh WebView
            if (webView != null) {
                webView.reload();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any reflection failure is ignored, so a WebView without this method is simply not
        // paused.
        this.invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches both requestPermissions calls in GeoChromeClient. Any other code, or a
        // result with no parked callback, goes to the superclass.
        if (requestCode == 1 && this.pendingGeoCallback != null && this.pendingGeoOrigin != null){
            boolean granted = false;
            // An empty result array, for example from an interrupted request, counts as denied.
            // Otherwise every permission must be granted.
            if (grantResults.length > 0) {
                granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            // The last argument, false, tells the WebView not to remember the decision, so the
            // page will prompt again next time.
            this.pendingGeoCallback.invoke(this.pendingGeoOrigin, granted, false);
            this.pendingGeoCallback = null;
            this.pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate, which is used only when no page extra is given.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView(){
        this.setContentView(R.layout.webview_main);
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it; any lookup or invocation
     * exception is swallowed.
     */
    private void invokeWebViewMethod(String methodName){
        if (null != this.webView){
            try {
                java.lang.reflect.Method method = WebView.class.getMethod(methodName);
                method.invoke(this.webView);
            } catch (NoSuchMethodException ignored) {}
            catch (IllegalAccessException ignored) {}
            catch (InvocationTargetException ignored) {}
        }
    }

    private final class GeoChromeClient extends WebChromeClient {

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            // Always grants twice the size the page estimates it needs.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }


        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback){
            if (!geolocationEnabled){
                callback.invoke(origin, false, false);
                return;
            }

            // Location is granted only if both fine and coarse permissions are already held.
            boolean hasPermission = (android.support.v4.content.ContextCompat.checkSelfPermission(Custompage753515.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    && (android.support.v4.content.ContextCompat.checkSelfPermission(Custompage753515.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            if (hasPermission){
                callback.invoke(origin, true, false);
            } else {
                // The callback and origin are kept until the user answers the dialog or the
                // permission request.
                pendingGeoCallback = callback;
                pendingGeoOrigin = origin;

                // Explain the request first if the system suggests it
                if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage753515.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale(Custompage753515.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)){
                    String message = Custompage753515.this.getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener(){
                        public final void onClick(DialogInterface dlg, int button){
                            // OK starts the permission request, and its answer arrives in
                            // onRequestPermissionsResult. Cancel denies the page's request
                            // directly.
                            switch (button){
                                case DialogInterface.BUTTON_NEGATIVE:
                                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Custompage753515.this, locationPermissions, 1);
                                    break;
                            }
                        }
                    };
                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        public final void onCancel(DialogInterface dialog) {
                            // Dismissing the dialog without a button, for example with Back, also
                            // denies.
                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                        }
                    };
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Custompage753515.this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener);
                    builder.setOnCancelListener(cancelListener);
                    builder.create().show();
                } else {
                    // When no rationale is suggested, the permission request is made without a
                    // dialog.
                    ActivityCompat.requestPermissions(Custompage753515.this, locationPermissions, 1);
                }
            }
        }
    }

    private final class PageViewClient extends WebViewClient {


        /**
         * The most recent URL this client handled or let through. An about:blank navigation
         * replays it.
         */
        String lastUrl = "";
        private PageViewClient(){
        }

        /**
         * lastUrl is updated before the launch, so it changes even when no app is found. Any
         * exception shows a toast and returns false.
         */
        private boolean launchExternalIntent(Uri uri, String intentName) {
            Intent intent;
            this.lastUrl = uri.toString();
            try {
                intent = DeviceCapabilities.createIntent(uri, intentName);
                startActivity(intent);
                return true;
            } catch (final Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * A toastMessage of 0 means a failed launch is silent.
         */
        private boolean launchActionWithToast (String action, Uri data, int toastMessage){
            this.lastUrl = data.toString();
            try {
                Intent intent = new Intent(action, data);
                startActivity(intent);
                return true;
            } catch (Exception ignored){
                if (toastMessage != 0){
                    Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }

        /**
         * Returns true when the app has dealt with the URL and the WebView must not load it, and
         * false to let the WebView load it. External links are checked first, then the special
         * schemes, then either the in-app branch or the fallback branch, chosen by
         * internalUrlHandling.
         */
        private boolean handleUrlOverride(WebView view, Uri uri){
            boolean result = true;
            String requestedScheme = uri.getScheme();
            String requestedURL = uri.toString();

            boolean httpUrl = UriChecks.isExternalLink(uri);
            if (httpUrl){
                if (!DeviceCapabilities.openUri(Custompage753515.this, uri)){
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.displayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            }

            // tel links open the dialer rather than calling directly. The method returns true
            // whether or not a dialer was found.
            if ("tel".equals(requestedScheme)){
                this.launchActionWithToast(Intent.ACTION_DIAL, UriIntents.prepareUri(UriChecks.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!internalUrlHandling && ("sms".equals(requestedScheme) || "smsto".equals(requestedScheme))){
                this.launchExternalIntent(UriIntents.prepareUri(uri, 5432), requestedScheme);
                return true;
            } else if ("mailto".equals(requestedScheme)){
                this.launchActionWithToast(Intent.ACTION_VIEW, UriIntents.prepareUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(requestedScheme)){
                this.launchActionWithToast(Intent.ACTION_VIEW, UriIntents.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(requestedScheme)){
                this.launchActionWithToast(Intent.ACTION_VIEW, UriIntents.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(requestedScheme)){
                this.launchActionWithToast(Intent.ACTION_VIEW, UriIntents.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (internalUrlHandling){
                //Handle other URLs
                String newUrl = null;
                Uri newUri = null;
                try {
                    // URLs the WebView can show stay in the WebView. Any other URL is converted
                    // and opened externally, and lastUrl then records the converted form.
                    if (UriChecks.canLoadInWebView(uri)){
                        // Don't open it in an external application
                        this.lastUrl = requestedURL;
                        result = false;
                    } else {
                        newUri = UriIntents.toExternalUri(uri);
                        newUrl = newUri.toString();
                    try {
                        DeviceCapabilities.openUrl(view.getContext(), newUrl);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                        this.lastUrl = newUrl;
                    }
                } catch (Exception ignored) {
                    if (UriChecks.canLoadInWebView(uri)){
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.formatUrl(UriChecks.displayUrl(uri))), Toast.LENGTH_SHORT).show();
                        this.lastUrl = requestedURL;
                    } else if (newUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.displayUrl(newUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = newUrl;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.displayUrl(uri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = requestedURL;
                    }
                }
            } else {
                if ("file:///android_asset/webkit/".equals(requestedURL)) {
                    result = false;
                } else if ("about:blank".equalsIgnoreCase(requestedURL)){
                    Uri lastUri = Uri.parse(this.lastUrl);
                    if (lastUri != null){
                        String lastUriScheme = lastUri.getScheme();
                        boolean validLastUriScheme = "mivorio".equals(lastUriScheme) || "tel".equals(lastUriScheme) || "mailto".equals(lastUriScheme)
                                || "geo".equals(lastUriScheme) || "market".equals(lastUriScheme) || "vnd.youtube".equals(lastUriScheme)
                                || "sms".equals(lastUriScheme) || "smsto".equals(lastUriScheme);
                        // If the last URL used one of the handled schemes, handle it again; otherwise load it in the WebView
                        if (validLastUriScheme) {
                            this.handleUrlOverride(view, lastUri);
                        } else {
                            view.loadUrl(this.lastUrl);
                        }
                    }
                } else {
                    this.lastUrl = requestedURL;
                    result = false;
                }
            }

            return result;
        }

        @Override
        public final void onLoadResource(WebView view, String url){
        }

        @Override
        public final void onPageFinished(WebView view, String url){
            Custompage753515.this.pageLoading = false;
            if (Custompage753515.this.refreshMenuItem != null) {
                android.support.v4.view.MenuItemCompat.setActionView(Custompage753515.this.refreshMenuItem, null);
            }
            // Flushes cookies once each page has finished loading.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon){
            Custompage753515.this.pageLoading = true;
            Custompage753515.this.animateRefresh();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url){
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req){
            return this.handleUrlOverride(view, req.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url){
            // A null or empty URL is swallowed and records that value as lastUrl.
            if (url == null || url.equals("")) {
                this.lastUrl = url;
                return true;
            } else {
                return this.handleUrlOverride(view, Uri.parse(url));
            }
        }

    }

    /**
     * A single static helper shared by every instance, used by isParentReachable.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

}
