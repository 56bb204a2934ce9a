// Stands in for the ImageBB image host: keeps each uploaded picture as a file under the app's files folder and answers with its URL.
package imagehost;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import app.attachment.ImageInfo;

public final class ImageHost {
    private ImageHost() {
    }

    public static ImageInfo upload(Context context, String base64) throws IOException {
        byte[] bytes;
        try {
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64 image", e);
        }
        File dir = new File(context.getFilesDir(), "imagehost");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // A local file URI, where the image host answers with a web address.
        String url = Uri.fromFile(file).toString();
        return new ImageInfo(url, url);
    }
}
