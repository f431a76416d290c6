/*
 * A read-only content provider that serves files from the application's assets through content
 * URIs and reports every file as a JPEG image. openAssetFile and openTypedAssetFile open the asset
 * named by the URI path. query returns one metadata row with a display name, an optional size, a
 * MIME type and a data column. All three read through the AssetManager that onCreate caches.
 * Insert, update and delete change nothing.
 */
package com.mivorio.dev743291.app864706;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    /**
     * Builds the message text from an app string resource with the URI inserted, using the
     * application-wide context rather than this provider's own.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets this MIME type, whatever file it names.
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Dropping the first character strips the leading slash, so a URI path of /photo.jpg opens
        // the asset photo.jpg.
        final String fileName = uri.getPath().substring(1);
        if (null != fileName) {
            try {
                return assets.openFd(fileName);
            } catch (IOException e) {
                // Provider callers expect FileNotFoundException, so the asset manager's
                // IOException is rethrown as one with a readable message.
                throw new FileNotFoundException(buildOpenErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Works the same way as openAssetFile and does not use the MIME filter or the options.
        final String fileName = uri.getPath().substring(1);
        if (null != fileName) {
            try {
                return assets.openFd(fileName);
            } catch (IOException e) {
                throw new FileNotFoundException(buildOpenErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset cannot be opened, and a length of 0 leaves the size column out.
        long length = 0L;
        String fileName = uri.getPath().substring(1);
        if (null != fileName) {
            AssetFileDescriptor fd = null;
            try {
                fd = assets.openFd(fileName);
                if (null != fd) {
                    length = fd.getLength();
                }
            } catch (IOException e) {
                length = 0L;
            } finally {
                // The descriptor is needed only for its length, so it is closed here whether or
                // not the read succeeded.
                try {
                    if (null != fd) {
                        fd.close();
                    }
                } catch (IOException e) {
                    // ignore.
                }
            }
        }
        // A zero or unknown length gives three columns, while a known length such as 2048 bytes
        // adds SIZE as the second column. The row added below must follow the same column order.
        final String[] columns = (0L == length) ?
                new String[]{OpenableColumns.DISPLAY_NAME, "mime_type", "_data"} :
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow((0L == length) ?
                new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
