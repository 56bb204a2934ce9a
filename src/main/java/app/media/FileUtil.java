/*
 * Static helpers that copy the content behind a Uri into a local temporary file named after its
 * display name, and that offer a Uri through a dialog with share and open actions, plus a
 * messaging action when a phone number is given. copyUriToTempFile chains four steps: getFileName
 * for the name, splitFileName plus a length pad for File.createTempFile, renameToDisplayName to
 * move the file to that name, and copy to stream the bytes. No state is kept between calls.
 */
package app.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.sysalio.pekiyi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileUtil {

    /**
     * Streams in 4096-byte chunks until read returns -1 and returns the total; a 10000-byte source
     * might arrive as 4096, 4096 and 1808, giving 10000. Closing both streams is left to the
     * caller.
     */
    private static long copy(InputStream source, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0L;
        int n;
        while (-1 != (n = source.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * The input stream is opened before any file is created, so a Uri the resolver cannot open
     * throws FileNotFoundException without touching the temp directory.
     */
    public static File copyUriToTempFile(final Context context, final Uri contentUri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        InputStream inputStream = resolver.openInputStream(contentUri);

        String displayName = getFileName(context, contentUri);
        String[] split = splitFileName(displayName);
        // File.createTempFile rejects prefixes shorter than three characters, so "ab.png" becomes
        // prefix "File_ab" with suffix ".png", and ".nomedia" becomes prefix "File_".
        if (split[0].length() < 3) {
            split[0] = "File_" + split[0];
        }
        // The temp file only reserves a unique path; the returned file in that same directory
        // carries the provider's display name instead of the generated one.
        File tempFile = renameToDisplayName(File.createTempFile(split[0], split[1]), displayName);
        tempFile.deleteOnExit();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // With no stream from the resolver, nothing is copied and the file is left empty.
        if (inputStream != null) {
            copy(inputStream, fos);
            inputStream.close();
        }
        if (fos != null) {
            fos.close();
        }
        return tempFile;
    }

    /**
     * Prefers the DISPLAY_NAME column for content Uris. A failed query is printed and leaves
     * result null for the path fallback, as a missing or empty cursor does. The cursor is closed
     * in finally.
     */
    public static String getFileName(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // The fallback cuts the path after its last separator: "/storage/docs/b.jpg" gives
        // "b.jpg", and a path without a separator is returned whole.
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf(File.separator);
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Buttons are created with null listeners and wired after show(), since their views exist only
     * once the dialog is shown. A listener set on the Button itself also keeps the dialog open
     * after a click. The third button and its listener are both guarded by a non-empty
     * phoneNumber.
     */
    public static void showShareDialog(final Context context, Uri uri, final String subject, final String phoneNumber, final String mimeType) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.MyLightDialogTheme);
        builder.setTitle(context.getString(R.string.record_video));
        final AlertDialog dialog = builder
                .setMessage(getFileName(context, uri))
                .setNeutralButton(context.getString(R.string.share), null)
                .setPositiveButton(context.getString(R.string.discard), null)
                .create();
        if (!TextUtils.isEmpty(phoneNumber)) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "WhatsApp", (DialogInterface.OnClickListener) null);
        }
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the Uri as a stream extra through a chooser, typed text/plain whatever
                // mimeType is.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.send_to)));
            }
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The cast requires context to be an Activity. The share intent is turned into
                    // ACTION_VIEW with the Uri and mimeType as data, and the viewer is granted
                    // read access to the Uri.
                    Intent shareIntent = ShareCompat.IntentBuilder.from((Activity) context)
                            .setStream(uri)
                            .setType(mimeType)
                            .getIntent()
                            .setAction(Intent.ACTION_VIEW)
                            .setDataAndType(uri, mimeType)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    context.startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, context.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (!TextUtils.isEmpty(phoneNumber)) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The raw number is copied to the clipboard first.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(context.getString(R.string.phone_from_clipboard_title), phoneNumber);
                    clipboard.setPrimaryClip(clip);
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String country = telephonyManager.getNetworkCountryIso();
                    String fullNumber;
                    // The network country ISO code is prefixed, and a leading 0 is dropped first,
                    // so "0555" becomes the code followed by "555".
                    if (phoneNumber.startsWith("0")) {
                        fullNumber = country + phoneNumber.substring(1);
                    } else {
                        fullNumber = country + phoneNumber;
                    }
                    // The full number with a fixed suffix goes in the "jid" extra, and setPackage
                    // limits the chooser to one package.
                    shareIntent.putExtra("jid", fullNumber + "@s.whatsapp.net");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.whatsapp");

                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.send_to)));
                }
            });
        }
    }

    private static File renameToDisplayName(File file, String displayName) {
        // Only the last path segment is used, so a provider-supplied name cannot leave the temp directory
        File displayedFile = new File(file.getParent(), new File(displayName).getName());
        // Nothing moves when the paths already match. Otherwise an older file of that name is
        // deleted and the temp file is renamed; both results are only logged, and the target path
        // is returned either way.
        if (!displayedFile.equals(file)) {
            if (displayedFile.exists()) {
                if (displayedFile.delete()) {
                    Log.d("FileUtil", "Delete old " + displayName + " file");
                }
            }
            if (file.renameTo(displayedFile)) {
                Log.d("FileUtil", "Rename file to " + displayName);
            }
        }
        return displayedFile;
    }

    static private String[] splitFileName(String fileName) {
        // Splits at the last dot and keeps the dot in the extension: "photo.tar.gz" gives
        // "photo.tar" and ".gz", and a name with no dot gives an empty extension.
        int lastDotIndex = fileName.lastIndexOf(".");
        String name;
        String extension;
        if (lastDotIndex != -1) {
            name = fileName.substring(0, lastDotIndex);
            extension = fileName.substring(lastDotIndex);
        } else {
            name = fileName;
            extension = "";
        }
        return new String[]{name, extension};
    }
}
