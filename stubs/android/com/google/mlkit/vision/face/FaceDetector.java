// Stand-in for ML Kit face detection (not served): only the members that PersonCounter calls.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import java.util.List;

/**
 * Unlike ML Kit's FaceDetector, which extends Detector and through it Closeable, this interface
 * extends nothing, so it cannot be used in try-with-resources.
 */
public interface FaceDetector {
    Task<List<Face>> process(InputImage image);

    /** The stand-in detector holds no model, so there is nothing to release. */
    default void close() {}
}
