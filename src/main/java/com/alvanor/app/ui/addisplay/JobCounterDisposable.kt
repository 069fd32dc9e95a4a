package com.alvanor.app.ui.addisplay

import androidx.compose.runtime.DisposableEffectResult
import com.alvanor.app.data.vision.PersonCounter
import kotlinx.coroutines.Job

/**
 * Cancela a coleta e para o contador quando o efeito
 * deixa a composição.
 */
internal class JobCounterDisposable(
    private val job: Job?,
    private val counter: PersonCounter?,
) : DisposableEffectResult {
    /**
     * A null job or counter is skipped; collection is cancelled before the counter stops.
     */
    override fun dispose() {
        job?.cancel()
        counter?.stop()
    }
}
