package com.alvanor.app.ui.addisplay

import com.alvanor.app.data.vision.PersonCounter

/** Coleta as contagens de rostos do [PersonCounter] até ser cancelada. */
internal suspend fun collectFaceCount(
    counter: PersonCounter,
    viewModel: AdDisplayViewModel,
): Nothing = counter.faceCount.collect(FaceCountCollector(viewModel))
