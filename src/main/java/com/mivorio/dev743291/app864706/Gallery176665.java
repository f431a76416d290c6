/*
 * Shows a grid of photo thumbnails loaded from the app's assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes
 * square cells from the display and hands that size to PhotoAdapter. The adapter's view holders
 * send taps back through ItemClickListener.openPhoto and build the context menu, whose choices
 * onContextItemSelected dispatches by menu group. The wallpaper route first gets write-storage
 * permission, sometimes only later in onRequestPermissionsResult. It then either streams the asset
 * straight into WallpaperManager, or copies it to public storage, finds or creates its MediaStore
 * entry and offers an attach-data chooser. The wallpaperPending flag links those routes to
 * WallpaperReceiver, which shows a success toast when the system reports the change.
 */
package com.mivorio.dev743291.app864706;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is its own ItemClickListener, so taps forwarded by the adapter's view holders
 * arrive in openPhoto below.
 */
public class Gallery176665 extends MivorioActivity implements ItemClickListener
{
    /**
     * Static so the static nested view holder can read it; with wallpaperEnabled it decides
     * whether a long-press menu is attached and which entries it gets.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; while false, the wallpaper menu entry is never added
     * and setPhotoAsWallpaper returns without acting.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();

    /**
     * Shared helper consulted by isParentReachable.
     */
    private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();

    /**
     * Request code the rationale dialog passes to requestPermissions; it is set to 2 just before
     * use, matching case 2 in onRequestPermissionsResult.
     */
    int pendingPermissionRequest;
    /**
     * Photo position remembered across the asynchronous permission request, so
     * onRequestPermissionsResult can set the right photo once access is granted.
     */
    private int selectedItemId;
    int themeColor = -1;
    private int lastIndex = -1;
    /**
     * Set true just before WallpaperManager.setStream and cleared on failure or by
     * WallpaperReceiver after its toast, so the toast follows a change this activity asked for.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    /**
     * Square cell edge in pixels, computed in onCreate and passed to the adapter as the thumbnail
     * size.
     */
    private int itemWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with columnCount columns plus spacing; 0 or any other value
     * gives a single-column list.
     */
    private int layoutType = 1;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Supplies one grid cell per entry of the photo index array and binds each thumbnail through
     * the shared BitmapCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * File names for the thumbnails; the activity resolves full-size paths from a separate
         * array, Gallery176665_photo_files, using the same position.
         */
        int photoArrayResId = R.array.Gallery176665_photo_index_files;

        Resources resources;
        private final LayoutInflater inflater;
        String[] photoFiles;
        private int thumbSize;
        private BitmapCache imageCache = null;
        private ItemClickListener clickListener;

        /**
         * Reads the index array once, so getItemCount stays fixed for the adapter's lifetime;
         * thumbDim becomes both width and height of every thumbnail.
         */
        public PhotoAdapter(Context context, int thumbDim, ItemClickListener listener)
        {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = BitmapCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(photoArrayResId);
            this.thumbSize = thumbDim;
            clickListener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the square size and the click listener, so sizing and click routing
            // are fixed when the view is created, not on each bind.
            return new PhotoViewHolder(v, thumbSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if (photoHolder != null)
            {
                if (photoHolder.thumbnail != null)
                {
                    // Asset paths are relative to the assets root, e.g. entry "p1.jpg" becomes the
                    // gallery folder followed by "/p1.jpg".
                    String assetPath = "Gallery176665/gallery_864706_743291_176665/" + this.photoFiles[position];
                    ImageLoadCallback loadCallback = new ImageLoadCallback(photoHolder.thumbnail, assetPath);
                    // The view is tagged with the path being bound, and loadCallback is given that
                    // same view and path.
                    photoHolder.thumbnail.setTag(assetPath);
                    BitmapDrawable imageBitmap = this.imageCache.getBitmap(assetPath, loadCallback);
                    // A cached bitmap is shown at once and the tag is cleared; on a null result
                    // the thumbnail is left as it is here.
                    if (imageBitmap != null)
                    {
                        photoHolder.thumbnail.setImageDrawable(imageBitmap);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount()
        {
            // Count equals the length of the index array read in the constructor.
            return this.photoFiles.length;
        }

        /**
         * Wraps one grid cell, routing a tap to openPhoto and a long press to the wallpaper/share
         * context menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener listener)
            {
                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);

                // The context-menu listener is registered only if at least one action is enabled,
                // so a long press never opens an empty menu.
                if (Gallery176665.wallpaperEnabled || Gallery176665.shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null)
                {
                    // Fixed square size, e.g. 360 by 360 pixels on a 1080-pixel-wide display, so
                    // every cell matches the width computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a holder is
                    // being removed; the value is passed on to openPhoto unchanged.
                    int index = getAdapterPosition();
                    clickListener.openPhoto(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The item id carries the photo position, which onContextItemSelected reads back
                // as the photo index; the group id (1 wallpaper, 3 share) selects the action.
                int id = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery176665.wallpaperEnabled)
                {
                    menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery176665.shareEnabled)
                {
                    menu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    // Used to catch the notification that the wallpaper update is complete
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Reacts only while a wallpaper request from this activity is open; clearing the flag
            // limits the toast to one per request.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /** Export photo to a location where it can be attached */
    private Uri exportPhotoToStorage(int photoIndex, boolean isWallpaper)
    {
        // Stays null on every failure path (empty asset path, no output location, or an
        // IOException while copying), and callers treat null as failure.
        Uri result = null;
        String inputFilePath = getPhotoAssetPath(photoIndex);
        if (inputFilePath != "")
        {
            Uri sourceUri = Uri.parse(inputFilePath);
            if (sourceUri != null)
            {
                String outputFileName;
                String outputFormat;
                String sourceFileName = sourceUri.getLastPathSegment();
                // The extension keeps its dot, e.g. last segment "p1.jpg" gives ".jpg".
                String fileExtension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                if (isWallpaper == false)
                {
                    if (sourceFileName == null || "".equals(sourceFileName))
                    {
                        outputFileName = "image";
                        outputFormat = ".jpg";
                    }
                    else
                    {
                        outputFormat = fileExtension;
                        outputFileName = sourceFileName;
                    }
                }
                else
                {
                    // Wallpaper exports are always named "wallpaper" with the source extension,
                    // e.g. "wallpaper.jpg", so repeated exports differ only by the number
                    // uniqueFileUri adds.
                    if (sourceFileName != null && !"".equals(sourceFileName))
                    {
                        outputFormat = fileExtension;
                        outputFileName = "wallpaper";
                    }
                    else
                    {
                        outputFormat = ".jpg";
                        outputFileName = "wallpaper";
                    }
                }
                String localPath;
                File imageFile;
                // FROYO is API level 8, where getExternalStoragePublicDirectory first exists;
                // older devices build the equivalent Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Muhammad Ali Quotes");
                }
                else
                {
                    imageFile = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Muhammad Ali Quotes");
                }
                // Creates the app's picture folder on the first export.
                if (!imageFile.exists())
                {
                    imageFile.mkdirs();
                }
                String imagesFolder = imageFile.getAbsolutePath();
                if (imagesFolder != null)
                {
                    localPath = uniqueFileUri(imagesFolder, outputFileName, outputFormat);
                }
                else
                {
                    localPath = null;
                }
                if (localPath != null)
                {
                    result = Uri.parse(localPath);
                }
                File outputFile = null;
                if (result != null)
                {
                    outputFile = new File(result.getPath());
                }
                if (outputFile != null)
                {
                    AssetFileDescriptor sourceFileDescriptor = null;
                    try
                    {
                        // openFd works only for assets stored uncompressed in the package; a
                        // compressed asset throws FileNotFoundException, which the catch below
                        // turns into a null result.
                        sourceFileDescriptor = getResources().getAssets().openFd(inputFilePath);
                        copyAssetToFile(sourceFileDescriptor, outputFile);

                        // Tell the media scanner about the new file.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        // The broadcast is delivered asynchronously, so the MediaStore entry may
                        // not exist yet when setPhotoAsWallpaper queries for it; that caller
                        // inserts one itself in that case.
                        sendBroadcast(scanFileIntent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // A null result makes setPhotoAsWallpaper show its failure toast and stop.
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Return unique filename.
     * <p>
     * Check if given fileName already exists in outputFolder, if it does, try to create unique name by appending sequential integer
     * to file name and trying that until unique fileName is found.
     *
     * @param outputFolder Folder where it will be checked for fileName existing.
     * @param fileName File name that we want to check if already exists
     * @param extension File extension that may be appended to result
     * @return Resulting unique file URI string
     */
    private static String uniqueFileUri(String outputFolder, String fileName, String extension) {
        // Tries the bare name first, then inserts 1, 2, 3 and so on before the extension until no
        // file by that name exists in outputFolder.
        String result = fileName + extension;
        File testFile = new File(outputFolder, result);
        int fileIndex = 0;

        while (testFile.exists())
        {
            ++fileIndex;
            result = fileName + fileIndex + extension;
            testFile = new File(outputFolder, result);
        }

        return "file://" + outputFolder + File.separator + result;
    }

    /**
     * Copies the asset's bytes into outputFile, logging and then rethrowing any IOException so the
     * caller can abandon the export.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            // The 8192-byte buffer bounds memory use regardless of image size.
            byte[] buffer = new byte[8 * 1024];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            int bytesRead;
            // read returns -1 at end of stream, and only bytesRead bytes are written, so the last
            // partial chunk is copied exactly.
            while ((bytesRead = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Closing the buffered output stream flushes its remaining bytes, so the file is
            // complete only after this block runs.
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to a full-size asset path, e.g. index 0 with entry "a.jpg" gives the
     * gallery folder plus "/a.jpg"; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int photoIndex)
    {
        String[] photos = getResources().getStringArray(R.array.Gallery176665_photo_files);
        String result = "";
        if (photos[photoIndex] != result)
        {
            result = "Gallery176665/gallery_864706_743291_176665/" + photos[photoIndex];
        }
        return result;
    }

    /**
     * Below API 9 (GINGERBREAD), unless WallpaperFallback is preferred, the asset is streamed
     * straight into WallpaperManager; otherwise a copy is exported and the user picks an app
     * through ACTION_ATTACH_DATA.
     */
    private void setPhotoAsWallpaper(int photoIndex)
    {
        if (wallpaperEnabled)
        {
            // Old devices set the wallpaper directly from the asset.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isPreferred())
            {
                // Read the raw wallpaper from assets
                String assetPath = getPhotoAssetPath(photoIndex);
                if (assetPath != "")
                {
                    try (InputStream stream = getResources().getAssets().open(assetPath))
                    {
                        // The flag is raised before setStream so the WALLPAPER_CHANGED broadcast
                        // finds it set; a failure lowers it again and shows a toast.
                        wallpaperPending = true;
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(stream);
                    }
                    catch (IOException e1)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled)
            {
                // Otherwise export the photo and offer it to a "Set as" chooser
                String assetPath = getPhotoAssetPath(photoIndex);
                if (assetPath != "")
                {
                    // wallpaperEnabled is true on this branch, so the export is named "wallpaper"
                    // plus the source extension.
                    Uri inputUri = exportPhotoToStorage(photoIndex, wallpaperEnabled);
                    if (inputUri == null)
                    {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File photoFile = new File(inputUri.getPath());

                    // Try to find a matching entry in the MediaStore for the file we just wrote
                    final String filePath = photoFile.getAbsolutePath();
                    // Looks up the image row whose DATA column equals the exported file's absolute
                    // path and asks only for its _ID.
                    Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { filePath }, null);

                    Uri manageIntentUri = null;
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        manageIntentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                    }
                    else if (photoFile.exists())
                    {
                        // No MediaStore entry exists yet, so create one here
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        // insert can return null, in which case manageIntentUri stays null and no
                        // chooser is shown.
                        manageIntentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed whichever branch supplied the URI, after its id has
                    // been read.
                    if (cursor != null)
                    {
                        cursor.close();
                    }

                    if (manageIntentUri != null)
                    {
                        // ACTION_ATTACH_DATA with an image type lets apps that accept pictures,
                        // such as wallpaper setters, receive it; the "mimeType" extra repeats the
                        // type for receivers that read it from there.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(manageIntentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app read and write the MediaStore URI
                        // without holding storage permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            // No activity handles the chooser, so fall back to setting the wallpaper directly.
                            if (WallpaperFallback.isAvailable())
                            {
                                // WallpaperFallback.isAvailable decides between its own start and
                                // the direct stream route below.
                                WallpaperFallback.start(this);
                            }
                            else
                            {
                                try
                                {
                                    if (assetPath != "")
                                    {
                                        try (InputStream stream = getResources().getAssets().open(assetPath))
                                        {
                                            // Same direct route as the old-device branch: raise
                                            // the flag, stream the asset, and lower it again with
                                            // a toast if reading fails.
                                            wallpaperPending = true;
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(stream);
                                        }
                                        catch (IOException e1)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException e2)
                                {
                                    // Ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery176665_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        // Fixed type label reported for analytics, alongside the localized title above.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent activity class names come from an array resource rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Reachability is delegated to the shared static helper with the "material" key.
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Item ids are photo positions set in onCreateContextMenu; an id of -1 is passed straight
        // to super.
        int itemId = item.getItemId();
        if (itemId != -1)
        {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled == true)
                    {
                        // Both the code and the position are stored before the permission check,
                        // because the grant may arrive later in onRequestPermissionsResult.
                        pendingPermissionRequest = 2;
                        selectedItemId = itemId;
                        // With permission already granted the wallpaper is set immediately;
                        // otherwise it is set only from onRequestPermissionsResult.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String text = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Only the OK button requests the permission; Cancel
                                                // leaves the wallpaper unset until the user
                                                // long-presses again.
                                                ActivityCompat.requestPermissions(Gallery176665.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingPermissionRequest);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(text)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener);
                                builder.create().show();
                            }
                            else
                            {
                                // Same request code 2 as pendingPermissionRequest, so both routes
                                // end in case 2 of onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        }
                        else
                        {
                            setPhotoAsWallpaper(selectedItemId);
                        }
                    }
                    break;
                case 2:
                    // Group 2 is consumed without any action and still returns true below.
                    break;
                case 3:
                    if (shareEnabled)
                    {
                        String inputFilePath;
                        Intent result = null;
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The type is always image/jpeg whatever the asset's extension.
                        intent.setType("image/jpeg");
                        inputFilePath = getPhotoAssetPath(itemId);
                        if (inputFilePath != "")
                        {
                            // Sharing points a content URI at FileAssetProvider with the asset
                            // path appended, so this branch writes no file and checks no storage
                            // permission.
                            String authority = "content://com.mivorio.dev743291.app864706.provider.FileAssetProvider/";
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(authority + inputFilePath));
                            result = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                        if (result != null)
                        {
                            startActivity(result);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Groups 1 to 3 report the item as handled even when their action was disabled or did
            // nothing.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered first and unconditionally, to pair with the unregister in onDestroy.
        registerReceiver(wallpaperReceiver, filter);
        // -1 means the colour has not been resolved yet.
        if (this.themeColor == -1)
        {
            // ColorResolver is only called while the field still holds -1.
            this.themeColor = ColorResolver.resolveColor(this);
        }
        setToolbarTitle(R.string.Gallery176665_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemWidth;
            // Rounds the column count up when the width is not an exact multiple, e.g. a 1000x1920
            // display gives itemWidth 333, 1000/333 = 3 but 3.003 exactly, so 4 columns and a
            // final itemWidth of 250; a 1080x1920 display stays at 3 columns of 360.
            if (columnCount < (double) display.getWidth() / itemWidth)
            {
                columnCount++;
            }
            // Adjust the item width to give flush alignment with the window borders
            itemWidth = display.getWidth() / columnCount;


            // more efficient because RecyclerView doesn't need to adjust size based on content
            recyclerView.setHasFixedSize(true);

            // set the layout manager
            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // layoutType is fixed at 1, so in practice this is a grid with columnCount
                    // spans.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // set the adapter
            adapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutType == 1)
            {
                // Spacing is added only in grid mode, with 4.0F passed to GridSpacingDecoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            // The adapter is attached after the layout manager and decoration, so the first layout
            // pass uses the grid.
            recyclerView.setAdapter(adapter);
        }
        // Fills contentAdLayout with a content ad; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.AdUnits.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.AdUnits.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; super.onDestroy runs first.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // We only ever request a single permission at a time so this is a bit over engineered
                boolean permissionWasGranted = false;
                // An interrupted permission request can deliver empty arrays, which counts as
                // denied here.
                if (grantResults.length > 0) {
                    permissionWasGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                }

                if (permissionWasGranted) {
                    // Uses the position stored in onContextItemSelected before the request was
                    // made.
                    setPhotoAsWallpaper(selectedItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // Inflates photo_index_main, which must contain the recycler and contentAdLayout views
        // that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void openPhoto(int index)
    {
        try
        {
            // The detail activity is resolved by its class name at run time; if it cannot be
            // found, the catch below swallows the exception and the tap does nothing.
            Class detailClass = Class.forName("com.mivorio.dev743291.app864706.Gallery176665_Content");
            Intent intent = new Intent(this, detailClass);
            // CLEAR_TOP reuses an existing detail instance in the task rather than stacking
            // another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // "index_position" carries the tapped grid position to the detail screen.
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
            return;
        }
        catch (ClassNotFoundException e)
        {

        }
    }
}
