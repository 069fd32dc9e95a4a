/*
 * Shows a gate screen that lists two device permissions as cards, each with a button that hands
 * off to a helper, and reports completion through a callback once both are granted. Two Boolean
 * states hold the current grant status. They are seeded from the helpers on first composition and
 * refreshed on every resume of the hosting lifecycle, so a grant made in system settings is picked
 * up when the user returns. A keyed effect watches both states and fires the callback when both
 * are true. The private card composable holds no state and only renders the values it is passed.
 */
package com.alvanor.app.ui.driver

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alvanor.app.ui.theme.ButtonShape
import com.alvanor.app.ui.theme.CardShape
import com.alvanor.app.ui.theme.UcomBlack
import com.alvanor.app.ui.theme.UcomGray100
import com.alvanor.app.ui.theme.UcomGray500
import com.alvanor.app.ui.theme.UcomGreen
import com.alvanor.app.ui.theme.UcomWhite
import com.alvanor.app.util.BatteryOptimizationHelper
import com.alvanor.app.util.NotificationAccessHelper

/**
 * Tela explicativa que pede ao motorista duas permissões:
 *
 * 1. Acesso a notificações do sistema.
 *
 * 2. Ignorar otimização de bateria.
 *
 * A tela só chama [onAllGranted] quando as duas estão confirmadas. Quando o
 * motorista volta de outra tela (Configurações), o estado é reavaliado no
 * ON_RESUME.
 */
@Composable
fun DriverPermissionsGateScreen(onAllGranted: () -> Unit) {
    val context = LocalContext.current

    // remember keeps each value across recompositions, so the helper is queried once on entry and
    // afterwards only by the resume observer below; without that observer the flags would stay
    // stale after a trip to settings.
    var notificationGranted by remember { mutableStateOf(NotificationAccessHelper.isEnabled(context)) }
    var batteryGranted by remember { mutableStateOf(BatteryOptimizationHelper.isIgnoringOptimizations(context)) }

    /**
     * Reavalia as permissões toda vez que o app volta pro foreground. É
     * assim que o gate "sente" a permissão recém-concedida nas
     * Configurações do sistema.
     */
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner: if the owner changes, onDispose removes the old observer and a new
    // one is registered on the new owner, so events from a previous owner never reach these
    // states.
    DisposableEffect(lifecycleOwner) {
        // Only ON_RESUME is acted on; every other event leaves both flags unchanged. Because
        // addObserver replays events up to the current state, an observer added while the owner is
        // already resumed receives ON_RESUME at once, so the check also runs right after
        // registration.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Assigning a different value triggers recomposition and restarts the
                // LaunchedEffect below; assigning the same value changes nothing.
                notificationGranted = NotificationAccessHelper.isEnabled(context)
                batteryGranted = BatteryOptimizationHelper.isIgnoringOptimizations(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    /**
     * Quando as duas permissões estiverem OK, chama [onAllGranted].
     * [LaunchedEffect] evita que o callback seja disparado durante
     * recomposição.
     */
    LaunchedEffect(notificationGranted, batteryGranted) {
        // If both flags are already true on first composition, the callback runs immediately and
        // the steps are never seen. The effect restarts whenever either key changes, so a flag
        // that is revoked and then granted again while this screen is shown makes the callback run
        // a second time.
        if (notificationGranted && batteryGranted) {
            onAllGranted()
        }
    }

    // verticalScroll sits before padding, so the 24 dp padding belongs to the scrolled content and
    // moves with it instead of staying fixed at the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(UcomWhite)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
    ) {
        Spacer(Modifier.height(24.dp))

        Box(
            modifier = Modifier
                .size(56.dp)
                .background(UcomBlack, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // contentDescription is null because the icon is decorative; the heading text carries
            // the meaning for accessibility services.
            Icon(
                imageVector = Icons.Filled.NotificationsActive,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = UcomWhite,
            )
        }

        Spacer(Modifier.height(20.dp))

        Text(
            text = "Antes de continuar",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
        )

        Spacer(Modifier.height(8.dp))

        Text(
            text = "Pra contar suas exibições automaticamente durante a corrida, " +
                "o Ucom precisa de duas permissões no seu celular. É rápido — " +
                "leva menos de 1 minuto.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        Spacer(Modifier.height(28.dp))

        // The step gets the live flag, so its check mark appears as soon as the resume observer
        // flips the state. onClick only opens settings; the outcome comes back through ON_RESUME,
        // not through this lambda.
        PermissionStep(
            stepNumber = 1,
            title = "Acesso a notificações",
            description = "Permite que o Ucom saiba quando você está online no seu app de corridas, sem precisar tocar em nada.",
            granted = notificationGranted,
            buttonLabel = "Abrir configurações",
            onClick = { NotificationAccessHelper.openSettings(context) },
        )

        Spacer(Modifier.height(16.dp))

        // Same flow as step 1: the result of requestIgnore is read only when the screen next
        // resumes.
        PermissionStep(
            stepNumber = 2,
            title = "Ignorar otimização de bateria",
            description = "Evita que o Android feche o Ucom em segundo plano enquanto você dirige.",
            granted = batteryGranted,
            buttonLabel = "Abrir configurações",
            onClick = { BatteryOptimizationHelper.requestIgnore(context) },
        )

        Spacer(Modifier.height(28.dp))

        Text(
            text = "Essa tela aparece de novo automaticamente se você trocar de celular ou reinstalar o app, até as duas permissões serem concedidas.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Renders one permission as a card: a circular badge, a title and description, and an action
 * button shown only while the permission is pending. It keeps no state, so any visual change comes
 * from the parent passing a new granted value.
 */
@Composable
private fun PermissionStep(
    stepNumber: Int,
    title: String,
    description: String,
    granted: Boolean,
    buttonLabel: String,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(UcomGray100, CardShape)
            .padding(20.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Badge example: with granted = false the circle is white and shows the step number,
            // such as "2" for the battery card; with granted = true it turns green and shows a
            // white check.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .background(
                        if (granted) UcomGreen else UcomWhite,
                        CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                if (granted) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = UcomWhite,
                    )
                } else {
                    Text(
                        text = stepNumber.toString(),
                        color = UcomBlack,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            Text(
                text = title,
                color = UcomBlack,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }

        Spacer(Modifier.height(8.dp))

        Text(
            text = description,
            color = UcomGray500,
            style = MaterialTheme.typography.bodySmall,
        )

        // Once granted, both the spacer and the button leave the composition, so the card shrinks
        // and no longer offers a way to open settings.
        if (!granted) {
            Spacer(Modifier.height(16.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(UcomBlack, ButtonShape)
                    .clickable(onClick = onClick)
                    .padding(vertical = 14.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is decorative; the label text next to it is what accessibility services
                // read for this button.
                Icon(
                    imageVector = Icons.Filled.Bolt,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = UcomWhite,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = buttonLabel,
                    color = UcomWhite,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
