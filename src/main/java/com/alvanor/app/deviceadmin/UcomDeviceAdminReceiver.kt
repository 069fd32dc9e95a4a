package com.alvanor.app.deviceadmin

import android.app.admin.DeviceAdminReceiver

/**
 * Administrador do dispositivo: o tablet de frota é provisionado com este componente como Device
 * Owner, o que dá ao app as políticas usadas por [KioskPolicy] e [DeviceOwnerHelper].
 */
class UcomDeviceAdminReceiver : DeviceAdminReceiver()
