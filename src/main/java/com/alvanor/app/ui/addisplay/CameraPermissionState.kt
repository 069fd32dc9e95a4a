/*
 * Holds a granted flag together with a callback that requests the permission.
 */
package com.alvanor.app.ui.addisplay

class CameraPermissionState(val granted: Boolean, val request: () -> Unit)
