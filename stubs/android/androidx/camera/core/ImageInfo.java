// Stand-in for CameraX (not served): only the members that PersonCounter calls.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
