// Stand-in for ML Kit face detection (not served; no model runs here): the detector reports the
// faces that a frame of the camera stand-in (ProcessCameraProvider.FrameImage) holds, and none
// for any other image.
package com.google.mlkit.vision.face;

import androidx.camera.lifecycle.ProcessCameraProvider;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

public final class FaceDetection {
    private FaceDetection() {}

    /**
     * The options are ignored in this stub, unlike ML Kit, where they set detection mode,
     * landmarks and minimum face size.
     */
    public static FaceDetector getClient(FaceDetectorOptions options) {
        return image -> {
            int count = image.getMediaImage() instanceof ProcessCameraProvider.FrameImage
                    ? ((ProcessCameraProvider.FrameImage) image.getMediaImage()).getFaceCount()
                    : 0;
            List<Face> faces = new ArrayList<>();
            for (int i = 0; i < count; i++) faces.add(new Face());
            return Tasks.forResult(faces);
        };
    }
}
