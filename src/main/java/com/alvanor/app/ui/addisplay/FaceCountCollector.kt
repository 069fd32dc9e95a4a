package com.alvanor.app.ui.addisplay

import kotlinx.coroutines.flow.FlowCollector

/**
 * Encaminha cada contagem de rostos emitida para o ViewModel.
 */
internal class FaceCountCollector(
    private val viewModel: AdDisplayViewModel,
) : FlowCollector<Int> {
    /**
     * Counts arrive one at a time, in the order the flow emits them.
     */
    override suspend fun emit(value: Int) {
        viewModel.onFaceCountChanged(value)
    }
}
