// Stand-in for CameraX (not served): only the members that PersonCounter calls, plus analyze(),
// through which the stand-in camera (ProcessCameraProvider) hands a frame to the analyzer.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis() {}

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Runs the analyzer on its executor; a frame with no analyzer set is closed at once. */
    public void analyze(ImageProxy frame) {
        if (analyzer == null) {
            frame.close();
            return;
        }
        Analyzer current = analyzer;
        executor.execute(() -> current.analyze(frame));
    }

    public static final class Builder {
        public Builder setBackpressureStrategy(int strategy) {
            // The strategy is ignored in this stub, unlike CameraX, where it decides how frames
            // are dropped or queued.
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
