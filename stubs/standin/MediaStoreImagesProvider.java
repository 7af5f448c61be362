// Stand-in for Android's media store (which Robolectric does not serve): answers queries on
// MediaStore.Images with one row per image file found under external storage, newest first.
// Register it for MediaStore.AUTHORITY, e.g. Robolectric.setupContentProvider(
// MediaStoreImagesProvider.class, MediaStore.AUTHORITY).
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreImagesProvider extends ContentProvider {
    private static final String[] ALL_COLUMNS = {MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.DATE_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // selection, its arguments and sortOrder are ignored, unlike the real media store, which
        // filters and sorts by them; rows always come newest first.
        List<File> images = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        String[] columns = projection != null ? projection : ALL_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < images.size(); i++) {
            File file = images.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    case MediaStore.Images.ImageColumns._ID:
                        // _ID is the row's position plus one, so a file's id shifts when images
                        // are added, unlike the media store's stored row ids.
                        row[c] = i + 1;
                        break;
                    case MediaStore.Images.ImageColumns.DATA:
                        row[c] = file.getAbsolutePath();
                        break;
                    case MediaStore.Images.ImageColumns.TITLE:
                        row[c] = file.getName().replaceFirst("\\.[^.]*$", "");
                        break;
                    case MediaStore.Images.ImageColumns.DATE_MODIFIED:
                        row[c] = file.lastModified() / 1000;
                        break;
                    default:
                        row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file, images);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports 0 rows, where the real media store removes the matching
        // rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
