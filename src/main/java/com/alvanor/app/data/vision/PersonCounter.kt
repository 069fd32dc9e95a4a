package com.alvanor.app.data.vision

import android.content.Context
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Contador de pessoas pela câmera frontal.
 *
 * Conta quantos rostos o ML Kit vê num frame e expõe só esse número inteiro. Não grava vídeo,
 * não guarda imagem e não envia frames a lugar nenhum.
 *
 * [start] liga a câmera via CameraX, [stop] desliga.
 */
class PersonCounter(private val context: Context) {
    // InputImage needs ML Kit's context, which its MlKitInitProvider would start; the app's manifest
    // declares no such provider.
    init { MlKitContext.initializeIfNeeded(context.applicationContext) }

    /**
     * Only the number of faces is read, so fast mode is enough; nothing else about each face is
     * used.
     */
    private val detector = FaceDetection.getClient(
        FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .build(),
    )

    /** Último nº de rostos visto (-1 = desligado/sem câmera). */
    private val _faceCount = MutableStateFlow(-1)
    val faceCount: StateFlow<Int> = _faceCount.asStateFlow()

    /**
     * A single thread means analyze never runs twice at once, so lastAnalyzedAt is touched by only
     * one thread and needs no lock.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    private var lastAnalyzedAt = 0L
    private var cameraProvider: ProcessCameraProvider? = null

    /** Liga a câmera frontal e começa a contar. Rebinda tudo a cada chamada. */
    fun start(lifecycleOwner: LifecycleOwner) {
        val providerFuture = ProcessCameraProvider.getInstance(context)
        providerFuture.addListener({
            try {
                val provider = providerFuture.get()
                cameraProvider = provider
                // With KEEP_ONLY_LATEST, frames that arrive while one is still open are dropped,
                // and the next frame comes only after the current proxy is closed.
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                analysis.setAnalyzer(analysisExecutor) { imageProxy -> analyze(imageProxy) }
                // Clears the earlier binding so a repeated start replaces the analysis use case
                // instead of adding a second one.
                provider.unbindAll()
                provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_FRONT_CAMERA, analysis)
                Log.i(TAG, "câmera frontal ligada, contagem iniciada")
            } catch (t: Throwable) {
                // Sem câmera / permissão negada / erro → fica em -1. Não derruba nada.
                Log.w(TAG, "Não foi possível iniciar a câmera de contagem", t)
                // A failed start leaves the count at -1, the same value as "off".
                _faceCount.value = -1
            }
        }, ContextCompat.getMainExecutor(context))
    }

    /** Desliga a câmera, volta a contagem para -1 e libera a thread de análise e o detector. */
    fun stop() {
        try {
            cameraProvider?.unbindAll()
        } catch (_: Throwable) {}
        cameraProvider = null
        // Reset to -1 even when unbindAll threw, so observers always see "off" after stop.
        _faceCount.value = -1
        analysisExecutor.shutdown()
        detector.close()
    }

    @ExperimentalGetImage
    private fun analyze(imageProxy: ImageProxy) {
        // Throttle: no máximo uma análise a cada ANALYSIS_INTERVAL_MS; os demais frames são descartados.
        val now = System.currentTimeMillis()
        // Example: frames at 0, 500 and 1600 ms are analysed, dropped and analysed, since 1600 - 0
        // >= 1500.
        if (now - lastAnalyzedAt < ANALYSIS_INTERVAL_MS) {
            // Every early exit must close the proxy, or the camera stops delivering frames.
            imageProxy.close()
            return
        }
        lastAnalyzedAt = now

        val mediaImage = imageProxy.image
        if (mediaImage == null) {
            imageProxy.close()
            return
        }
        // The rotation is passed so faces in a rotated frame are found upright.
        val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
        detector.process(image)
            // Both listeners run on the main thread, as stop does; a result that arrives after
            // stop leaves the count at -1.
            .addOnSuccessListener { faces ->
                Log.d(TAG, "rostos detectados: ${faces.size}")
                if (cameraProvider != null) _faceCount.value = faces.size
            }
            .addOnFailureListener { e ->
                Log.w(TAG, "falha ao analisar frame", e)
                // 0 and not -1: the camera is still on and this frame only failed; -1 is kept for
                // "off".
                if (cameraProvider != null) _faceCount.value = 0
            }
            .addOnCompleteListener { imageProxy.close() }
    }

    companion object {
        private const val ANALYSIS_INTERVAL_MS = 1500L
        private const val TAG = "UcomPersonCounter"
    }
}
