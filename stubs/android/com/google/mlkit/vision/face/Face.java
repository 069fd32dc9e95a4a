// Stand-in for ML Kit face detection (not served): one detected face; PersonCounter only counts them.
package com.google.mlkit.vision.face;

/**
 * Holds no bounding box or landmarks, unlike ML Kit's Face.
 */
public final class Face {
    Face() {}
}
