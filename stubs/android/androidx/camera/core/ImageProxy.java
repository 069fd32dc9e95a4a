// Stand-in for CameraX (not served): only the members that PersonCounter calls.
package androidx.camera.core;

import android.media.Image;

/** One camera frame; the camera sends the next one only after this one is closed. */
public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
