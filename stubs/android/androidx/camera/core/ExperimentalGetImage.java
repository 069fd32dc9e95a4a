// Stand-in for CameraX (not served): only the members that PersonCounter calls.
package androidx.camera.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks code that reads {@link ImageProxy#getImage()}. */
@Retention(RetentionPolicy.CLASS)
public @interface ExperimentalGetImage {}
