/*
 * Runs once per process start, before any activity, and on fleet tablets prepares the device with
 * a one-time wallpaper, the home launcher alias and runtime permissions. setWallpaperOnce draws a
 * black, screen-sized bitmap with the logo centred on it. It records success in SharedPreferences,
 * so later starts skip it.
 */
package com.alvanor.app

import android.app.Application
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.alvanor.app.deviceadmin.DeviceOwnerHelper
import com.alvanor.app.deviceadmin.KioskPolicy
import dagger.hilt.android.HiltAndroidApp
import kotlin.math.min

/**
 * Ponto de entrada do app (Hilt).
 * Só em tablet de frota aplica a identidade visual (papel de parede preto +
 * logo centralizado) e ativa o alias de launcher (home).
 */
@HiltAndroidApp(Application::class)
class UcomApplication : Hilt_UcomApplication() {

    override fun onCreate() {
        super.onCreate()
        // The alias and permission steps run on every process start; only the wallpaper step is
        // guarded by a stored flag.
        if (KioskPolicy.isFleetTablet(this)) {
            setWallpaperOnce()
            KioskPolicy.enableHomeLauncherAlias(this)
            DeviceOwnerHelper.autoGrantRuntimePermissions(this)
        }
    }

    /** Aplica o papel de parede institucional uma única vez (flag em SharedPreferences). */
    private fun setWallpaperOnce() {
        val prefs = getSharedPreferences("ucom_prefs", MODE_PRIVATE)
        // The flag is written only after setBitmap succeeds, so a failed attempt is retried on the
        // next process start.
        if (prefs.getBoolean(KEY_WALLPAPER_SET, false)) return

        try {
            val metrics = DisplayMetrics()
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getRealMetrics(metrics)
            val screenW = metrics.widthPixels
            val screenH = metrics.heightPixels

            val bitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.BLACK)

            val logo = BitmapFactory.decodeResource(resources, R.drawable.logo_ucom)
            // The logo side is 35% of the shorter screen edge. On 1920x1200 that is 420 px, drawn
            // at x = (1920-420)/2 = 750 and y = (1200-420)/2 = 390. Both sides use logoSize, so
            // the logo is forced into a square.
            val logoSize = (min(screenW, screenH) * 0.35f).toInt()
            val scaled = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true)
            val x = (screenW - logoSize) / 2f
            val y = (screenH - logoSize) / 2f
            canvas.drawBitmap(scaled, x, y, null)

            WallpaperManager.getInstance(this).setBitmap(bitmap)
            prefs.edit().putBoolean(KEY_WALLPAPER_SET, true).apply()
        } catch (e: Throwable) {
            Log.w("UcomApplication", "Não foi possível trocar o papel de parede", e)
        }
    }

    private companion object {
        const val KEY_WALLPAPER_SET = "wallpaper_set_v2"
    }
}
