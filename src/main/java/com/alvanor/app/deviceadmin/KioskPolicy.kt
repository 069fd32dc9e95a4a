package com.alvanor.app.deviceadmin

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.util.Log

/**
 * Trava o tablet no app Ucom como tela inicial.
 *
 * Só tem efeito quando o Ucom é o **Device Owner**; sem essa autoridade as chamadas ao sistema
 * falham e apenas são registradas no log.
 *
 *  1. **Tela inicial** → [enableHomeLauncherAlias]: habilita a `KioskHomeActivity` e a fixa como
 *     atividade persistente e padrão do botão HOME.
 *
 * As mudanças persistem no SO.
 */
object KioskPolicy {

    private const val TAG = "KioskPolicy"
    const val HOME_ALIAS = "com.alvanor.app.KioskHomeActivity"

    /** `true` se o tablet é gerenciado pelo Ucom (Device Owner). */
    fun isFleetTablet(context: Context): Boolean = DeviceOwnerHelper.isDeviceOwner(context)

    /**
     * Liga o modo tela inicial Ucom e faz o botão HOME abrir ela. Não reabilita o componente
     * quando ele já está habilitado.
     */
    fun enableHomeLauncherAlias(context: Context) {
        val home = ComponentName(context.packageName, HOME_ALIAS)
        val pm = context.packageManager

        // COMPONENT_ENABLED_STATE_DEFAULT also counts as not enabled, so the component is then
        // enabled explicitly.
        val state = pm.getComponentEnabledSetting(home)
        if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            runCatching {
                pm.setComponentEnabledSetting(
                    home,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP, // não mata o processo do app ao mudar o componente
                )
            }.onFailure {
                Log.w(TAG, "Não consegui habilitar o modo tela inicial", it)
                // Stops here so HOME is never claimed for a component that may still be disabled.
                return
            }
        }
        claimHomeButton(context, home)
    }

    /**
     * Torna o Ucom a tela inicial *persistente* do dispositivo (substitui o default). No-op se o
     * serviço de políticas de dispositivo não estiver disponível; falhas são apenas registradas.
     */
    private fun claimHomeButton(context: Context, home: ComponentName) {
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager
            ?: return
        val admin = ComponentName(context, UcomDeviceAdminReceiver::class.java)
        val filter = IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            // CATEGORY_DEFAULT is needed for the filter to match the implicit HOME intent.
            addCategory(Intent.CATEGORY_DEFAULT)
        }
        runCatching {
            // Clearing first leaves this HOME filter as the package's only persistent preferred
            // activity.
            dpm.clearPackagePersistentPreferredActivities(admin, context.packageName)
            dpm.addPersistentPreferredActivity(admin, filter, home)
        }.onFailure { Log.w(TAG, "Não consegui fixar o Ucom como tela inicial", it) }
    }
}
