/*
 * Drives the gallery grid, the photo viewer and the app's asset provider under Robolectric to
 * check sharing, setting a wallpaper and the write-permission flow. Each test builds its activity,
 * triggers a context-menu item or an options-menu item, and then inspects the chooser intent the
 * activity started, the files written to the public Pictures folder, or the dialog and permission
 * request that were recorded. The tests that export register MediaStoreProvider under the
 * MediaStore authority, so the app's insert and query calls land in its in-memory list. The
 * chooser helper consumes started intents in order, so each call checks the next one the activity
 * launched.
 */
package com.mivorio.dev743291.app864706;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest
{
    /**
     * The authority prefix of the app's provider: appending an asset path gives the URI that the
     * share intent must carry and that the resolver must serve.
     */
    private static final String PROVIDER = "content://com.mivorio.dev743291.app864706.provider.FileAssetProvider/";
    /**
     * The asset behind grid cell 1 and viewer position 1, which is the photo the share and
     * wallpaper tests expect.
     */
    private static final String FOREST = "Gallery176665/gallery_864706_743291_176665/forest.jpg";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's MediaStore, which the host lacks: rows of a file path each, by _id. */
    public static class MediaStoreProvider extends ContentProvider
    {
        /**
         * Row ids are list index plus one, in insert order, so the first path inserted is row 1. A
         * path inserted twice answers with its first id, because indexOf finds the first match.
         */
        private final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            // Ignores the URI, projection and selection text and matches only on the first
            // selection argument, which must be the file path. It gives one _ID row on a match and
            // an empty cursor otherwise. For example, after inserting "a" and then "b", a query
            // for "b" returns id 2.
            MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
            if (paths.contains(selectionArgs[0]))
            {
                rows.addRow(new Object[] { paths.indexOf(selectionArgs[0]) + 1 });
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // Appends the new list size, so the first export yields EXTERNAL_CONTENT_URI/1, which
            // is the data URI the wallpaper test expects.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            // Update and delete change nothing and report zero rows, so only insert and query hold
            // state.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }

    /**
     * Reads the whole asset so that exported files and provider streams can be compared byte for
     * byte.
     */
    private byte[] asset(String path) throws Exception
    {
        try (InputStream in = app.getAssets().open(path))
        {
            return in.readAllBytes();
        }
    }

    private static File exportFolder()
    {
        // The public Pictures subfolder that the wallpaper export is expected to write into.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Muhammad Ali Quotes");
    }

    /** Long-presses the grid's cell and picks the item of the group (1 wallpaper, 3 share). */
    private static void pickFromCellMenu(Gallery176665 gallery, int cell, int group)
    {
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Builds the context menu off-screen. The grid child at index cell fills it through its
        // own listener, so cell must be a laid-out child, counted among the children on screen.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        grid.getChildAt(cell).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group)
            {
                // Each item's id carries the cell position, so the asserted id shows that the menu
                // belongs to the pressed cell.
                assertEquals(cell, item.getItemId());
                gallery.onContextItemSelected(item);
                return;
            }
        }
        // Reached only when no item of the group exists, so a missing wallpaper or share entry
        // fails here and not later.
        fail("no item of group " + group);
    }

    private static Intent chosen(Activity activity, String action)
    {
        // Removes the intent from Robolectric's queue, so a second call sees the next launch. If
        // nothing was started the result is null and the next line fails.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void sharingFromTheGridAndTheViewerOffersTheProviderUriOfThatPhoto()
    {
        Gallery176665 gallery = Robolectric.buildActivity(Gallery176665.class).setup().get();
        // Group 3 on cell 1 is the share entry for the forest photo.
        pickFromCellMenu(gallery, 1, 3);
        Intent send = chosen(gallery, Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + FOREST), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Opens the viewer at position 1 to show that it shares the same provider URI as the grid.
        Gallery176665_Content viewer = Robolectric.buildActivity(Gallery176665_Content.class,
                new Intent().putExtra("index_position", 1)).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertEquals(Uri.parse(PROVIDER + FOREST), chosen(viewer, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerServesTheAssetWithItsNameSizeAndType() throws Exception
    {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse(PROVIDER + FOREST);
        byte[] expected = asset(FOREST);
        try (InputStream in = resolver.openInputStream(uri))
        {
            assertArrayEquals(expected, in.readAllBytes());
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null))
        {
            assertTrue(cursor.moveToFirst());
            assertEquals("forest.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        // A path with no asset behind it, used to check the failure paths.
        Uri missing = Uri.parse(PROVIDER + "Gallery176665/missing.jpg");
        try
        {
            resolver.openInputStream(missing);
            fail("opened a missing asset");
        }
        catch (FileNotFoundException e)
        {
            // The exception message is the unable_to_open_file string formatted with the missing
            // URI itself.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        // A query for a missing asset still returns a row, but one without a SIZE column, so
        // getColumnIndex gives -1.
        try (Cursor cursor = resolver.query(missing, null, null, null, null))
        {
            assertTrue(cursor.moveToFirst());
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void setAsWallpaperExportsThePhotoAndOffersItsMediaStoreRow() throws Exception
    {
        // Registers the in-memory MediaStore, so the export's insert returns row 1 and the attach
        // intent can point at it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // With the permission already granted, the first menu pick exports at once and no request
        // is made.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery176665 gallery = Robolectric.buildActivity(Gallery176665.class).setup().get();

        pickFromCellMenu(gallery, 1, 1);
        // The first export is named wallpaper.jpg.
        assertArrayEquals(asset(FOREST), Files.readAllBytes(new File(exportFolder(), "wallpaper.jpg").toPath()));
        Intent attach = chosen(gallery, Intent.ACTION_ATTACH_DATA);
        assertEquals("image/*", attach.getType());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attach.getData());

        // A second export does not overwrite the first: the sea photo is written to
        // wallpaper1.jpg.
        pickFromCellMenu(gallery, 2, 1);
        assertArrayEquals(asset("Gallery176665/gallery_864706_743291_176665/sea.jpg"),
                Files.readAllBytes(new File(exportFolder(), "wallpaper1.jpg").toPath()));
    }

    @Test
    public void withNoAppForTheChooserThePhotoIsStreamedAndTheChangeToasted()
    {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes startActivity throw when no app resolves the chooser, which forces the viewer down
        // its fallback of setting the wallpaper directly.
        shadowOf(app).checkActivities(true);
        Gallery176665_Content viewer = Robolectric.buildActivity(Gallery176665_Content.class,
                new Intent().putExtra("index_position", 2)).setup().get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        WallpaperManager manager = WallpaperManager.getInstance(app);
        // The system wallpaper now holds a decoded bitmap, which is checked by its width.
        assertEquals(200, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // No toast appears yet: the success message waits for the wallpaper-changed broadcast.
        assertNull(ShadowToast.getLatestToast());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The receiver's toast is posted through the main looper, so it appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionExportsNothing()
    {
        Gallery176665 gallery = Robolectric.buildActivity(Gallery176665.class).setup().get();
        // No permission is granted here, so picking the wallpaper entry only requests it, with
        // request code 2.
        pickFromCellMenu(gallery, 0, 1);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Discards any launch recorded so far, so the null check below covers only what happens
        // after the denial.
        shadowOf(gallery).getNextStartedActivity();

        gallery.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        // A denial writes no file and starts no chooser.
        assertFalse(new File(exportFolder(), "wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void explanationDialogsPositiveButtonAsksForThePermission()
    {
        Gallery176665_Content viewer = Robolectric.buildActivity(Gallery176665_Content.class).setup().get();
        // With the rationale flag set, the viewer shows its explanation dialog instead of
        // requesting the permission straight away.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's handling runs on the main looper, so the request is recorded only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                shadowOf(viewer).getLastRequestedPermission().requestedPermissions);
    }
}
