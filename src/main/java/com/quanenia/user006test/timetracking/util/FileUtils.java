package com.quanenia.user006test.timetracking.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Attachment files: base64 blobs written to the cache folder (covered by res/xml/file_paths.xml,
 * so FileProvider can share them), picked documents copied there, and sizes for display.
 */
public class FileUtils {

    /** Decodes the image file at this path (as written by createTempFile); null if unreadable. */
    public static Bitmap createBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Writes the base64 image blob to a temp file and returns its path. */
    public static String createTempFile(Context context, String blob, String name) {
        File file = createTempFile(context, blob, name, "jpg");
        return file != null ? file.getAbsolutePath() : null;
    }

    /** Writes the base64 blob to cache/name.ext; null if it cannot be written. */
    public static File createTempFile(Context context, String blob, String name, String ext) {
        // An existing file with the same name is overwritten.
        File file = new File(context.getCacheDir(), name + "." + ext);
        try (OutputStream out = new FileOutputStream(file)) {
            // Invalid base64 throws IllegalArgumentException, which this catch does not handle.
            out.write(Base64.decode(blob, Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /** True if the picked file is a PDF or an image, the only kinds an attachment may be. */
    public static boolean getFileExtension(Context context, Uri uri) {
        String type = mimeType(context, uri);
        // Any image subtype is accepted.
        return type != null && (type.equals("application/pdf") || type.startsWith("image/"));
    }

    /**
     * A readable file path for the picked file. A content URI has no path of its own, so its
     * bytes are copied to the cache folder under a name ending in the type's extension ("pdf",
     * "jpeg", "png"...). Null if it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        // A file URI already has a readable path, so nothing is copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String type = mimeType(context, uri);
        // For example, "image/png" gives "png" and "application/pdf" gives "pdf".
        String ext = "application/pdf".equals(type) ? "pdf" : type.substring(type.indexOf('/') + 1);
        // The millisecond timestamp keeps copies of different picks apart.
        File file = new File(context.getCacheDir(), "document_" + System.currentTimeMillis() + "." + ext);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Bytes to megabytes, e.g. 1572864 gives 1.5. */
    public static double getFileSizeInMB(long bytes) {
        return bytes / (1024.0 * 1024.0);
    }

    private static String mimeType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        // The resolver's type comes first, then a guess from the path's extension. The result is
        // null if neither gives a type.
        return type != null ? type : URLConnection.guessContentTypeFromName(uri.getPath());
    }
}
