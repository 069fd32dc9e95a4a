package com.alvanor.app.deviceadmin

import android.Manifest
import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileInputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val TAG = "DeviceOwnerHelper"

private const val ACTION_INSTALL_STATUS = "com.alvanor.app.INSTALL_STATUS"

/**
 * Recursos de administração de dispositivo:
 *
 *  - [installSilently]: instala APK em silêncio, sem o diálogo de confirmação.
 *
 *  - [autoGrantRuntimePermissions]: concede automaticamente as permissões de runtime de câmera e
 *    notificações ao próprio app.
 *
 * Ambos dependem de o app ser o Device Owner. [autoGrantRuntimePermissions] não faz nada quando
 * o app não é Device Owner.
 */
object DeviceOwnerHelper {

    /** `true` se o app é o Device Owner ativo. */
    fun isDeviceOwner(context: Context): Boolean {
        // Safe cast, so a missing service reports "not owner" instead of throwing.
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager
            ?: return false
        return dpm.isDeviceOwnerApp(context.packageName)
    }

    /**
     * Instala [apkFile] sem tela de confirmação.
     *
     * @return `true` se a instalação terminou com sucesso. O resultado chega de forma assíncrona
     *         pelo commit da sessão; um receiver registrado aqui recebe o status e retoma a corrotina.
     */
    suspend fun installSilently(context: Context, apkFile: File): Boolean {
        val installer = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        // setRequireUserAction exists from API 31; below it no flag is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
        }
        val sessionId = installer.createSession(params)
        val session = installer.openSession(sessionId)

        return suspendCoroutine { cont ->
            // retoma uma única vez
            var resumed = false
            // The receiver and the catch block can both try to resume; a continuation resumed
            // twice throws, so only the first call counts.
            fun resumeOnce(v: Boolean) { if (!resumed) { resumed = true; cont.resume(v) } }

            val receiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context, intent: Intent) {
                    // The action is shared by every session, so results for other sessions are
                    // ignored.
                    if (intent.getIntExtra("session_id", -1) != sessionId) return
                    val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                    val msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                    Log.i(TAG, "Resultado da instalação silenciosa: status=$status msg=$msg")
                    runCatching { context.unregisterReceiver(this) }
                    resumeOnce(status == PackageInstaller.STATUS_SUCCESS)
                }
            }
            // Registered before commit so a quick result is not missed. The receiver is not
            // exported, so it is setPackage below that lets the broadcast reach it.
            ContextCompat.registerReceiver(
                context, receiver, IntentFilter(ACTION_INSTALL_STATUS),
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )

            try {
                session.use { s ->
                    FileInputStream(apkFile).use { input ->
                        s.openWrite("ucom_update", 0, apkFile.length()).use { out ->
                            input.copyTo(out)
                            // Flushes the written bytes to storage before the session is
                            // committed.
                            s.fsync(out)
                        }
                    }
                    // requestCode = sessionId gives each session its own PendingIntent; with a
                    // shared code, FLAG_UPDATE_CURRENT would overwrite another session's extras.
                    // FLAG_MUTABLE lets the installer add the status extras when it sends.
                    val pi = PendingIntent.getBroadcast(
                        context,
                        sessionId,
                        Intent(ACTION_INSTALL_STATUS).apply {
                            putExtra("session_id", sessionId)
                            setPackage(context.packageName)
                        },
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
                    )
                    s.commit(pi.intentSender)
                }
            } catch (t: Throwable) {
                Log.e(TAG, "Falha ao preparar instalação silenciosa", t)
                // Failing before commit means no status broadcast will come, so the receiver is
                // dropped here.
                runCatching { context.unregisterReceiver(receiver) }
                resumeOnce(false)
            }
        }
    }

    /**
     * Concede automaticamente as permissões de runtime de câmera e notificações ao próprio app.
     * Só age quando o app É o Device Owner; fora disso apenas retorna.
     * Pula as permissões já concedidas.
     */
    fun autoGrantRuntimePermissions(context: Context) {
        if (!isDeviceOwner(context)) return
        // Non-null cast: isDeviceOwner returned true, which needs this service.
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val admin = ComponentName(context, UcomDeviceAdminReceiver::class.java)
        val perms = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.POST_NOTIFICATIONS,
        )
        for (perm in perms) {
            // Permissions already granted are left as they are.
            if (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED) continue
            // Each permission has its own runCatching, so one failure does not stop the rest.
            runCatching {
                dpm.setPermissionGrantState(admin, context.packageName, perm, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED)
            }.onFailure { Log.w(TAG, "Não consegui autoconceder $perm", it) }
        }
    }
}
