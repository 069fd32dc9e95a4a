// Stand-in for CameraX's camera provider (the camera is a device, and CameraX is not served):
// the members that PersonCounter calls, and deliverFrame(), the camera itself: it hands each
// bound analysis a frame that holds a given number of faces (the face detection stand-in counts
// them). No real camera is opened.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<ImageAnalysis> bound = new CopyOnWriteArrayList<>();

    private ProcessCameraProvider() {}

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /**
     * Ignores the owner and selector and returns nothing, unlike CameraX, which returns a Camera
     * and unbinds the use cases when the owner is destroyed.
     */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, ImageAnalysis... useCases) {
        for (ImageAnalysis useCase : useCases) bound.add(useCase);
    }

    public void unbindAll() {
        bound.clear();
    }

    /** The camera sees [faces] faces: one frame to every bound analysis. */
    public void deliverFrame(int faces) {
        for (ImageAnalysis analysis : bound) analysis.analyze(new Frame(faces));
    }

    /** A 2x2 YUV_420_888 frame; its face count is what the face detection stand-in reports. */
    public static final class FrameImage extends Image {
        private final int faces;

        FrameImage(int faces) {
            this.faces = faces;
        }

        public int getFaceCount() {
            return faces;
        }

        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return 2; }
        @Override public int getHeight() { return 2; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public Plane[] getPlanes() {
            return new Plane[] {new FramePlane(2, 4), new FramePlane(1, 1), new FramePlane(1, 1)};
        }
        @Override public void close() {}
    }

    private static final class FramePlane extends Image.Plane {
        private final int rowStride;
        private final ByteBuffer buffer;

        FramePlane(int rowStride, int size) {
            this.rowStride = rowStride;
            this.buffer = ByteBuffer.allocateDirect(size);
        }

        @Override public int getRowStride() { return rowStride; }
        @Override public int getPixelStride() { return 1; }
        @Override public ByteBuffer getBuffer() { return buffer; }
    }

    private static final class Frame implements ImageProxy {
        private final FrameImage image;

        Frame(int faces) {
            image = new FrameImage(faces);
        }

        @Override public Image getImage() { return image; }
        @Override public ImageInfo getImageInfo() { return () -> 0; }
        /**
         * Closing releases nothing and deliverFrame does not wait for it, unlike CameraX, whose
         * analyzer gets no new frame until the last one is closed.
         */
        @Override public void close() {}
    }
}
