// Stand-in for ML Kit face detection (not served): only the members that PersonCounter calls.
package com.google.mlkit.vision.face;

public final class FaceDetectorOptions {
    public static final int PERFORMANCE_MODE_FAST = 1;

    private FaceDetectorOptions() {}

    public static final class Builder {
        /**
         * The mode argument is ignored, and build() returns options that carry no settings, while
         * ML Kit's builder keeps the chosen mode in the options it builds.
         */
        public Builder setPerformanceMode(int mode) {
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions();
        }
    }
}
