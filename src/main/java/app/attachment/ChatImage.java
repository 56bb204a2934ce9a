/*
 * Holds the image host's reply for one picture in a chat message, read and written through a
 * bean-style getter and setter.
 */
package app.attachment;

/** An image attached to a chat message: the image host's answer for the uploaded picture. */
public final class ChatImage {
    private ImageInfo imageBBSimple;

    public ChatImage() {
    }

    public ImageInfo getImageBBSimple() {
        return imageBBSimple;
    }

    public void setImageBBSimple(ImageInfo imageBBSimple) {
        this.imageBBSimple = imageBBSimple;
    }
}
