// Stand-in for CameraX (not served): only the members that PersonCounter calls.
package androidx.camera.core;

public final class CameraSelector {
    /**
     * Carries no lens filter in this stub, unlike CameraX, where it selects the front-facing lens.
     */
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector();

    private CameraSelector() {}
}
