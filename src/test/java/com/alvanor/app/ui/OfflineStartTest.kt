/*
 * Drives the offline build end to end through the Compose rule and the AppUiTest helpers. It
 * starts on the onboarding, registers a company under a fresh random e-mail, signs out, fails once
 * with a wrong password and then signs in. Next it reads the signed-in user's id from
 * DataStoreAuthRepository and writes a campaign for that owner straight into AppDatabase. The
 * Reports screen then has a local row to compute from.
 */
package com.alvanor.app.ui

import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import com.alvanor.app.data.local.AppDatabase
import com.alvanor.app.data.local.DataStoreAuthRepository
import com.alvanor.app.data.local.entity.CampaignEntity
import com.alvanor.app.fromGraph
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Test

/**
 * Job 21, run by the README's offline command (a build with a blank API_BASE_URL; the default
 * test run leaves it out): the app starts, a company registers, signs out and signs in again on
 * the local repositories, and its report is made from its local campaigns.
 */
class OfflineStartTest : AppUiTest() {
    @Test
    fun registerAndSignInOnTheLocalRepositories() {
        waitFor("Transformando carros em mídia inteligente.")
        println(rule.onRoot().printToString())
        // A random address means each run registers an e-mail that is not already stored locally.
        val email = "${UUID.randomUUID()}@teste.com"
        toLogin()
        click("Empresa")
        click("Criar conta")
        waitFor("Telefone")
        type("Nome", "Ana")
        type("E-mail", email)
        type("Senha", "Senha@123")
        type("Telefone", "11999990000")
        type("CNPJ", "11222333000181")
        type("CPF do responsável", "11144477735")
        type("Nome da empresa", "Padaria Sol")
        click("Alimentação")
        click("Criar conta")
        waitFor("Dashboard")
        click("Perfil")
        click("Sair")
        waitFor("Esqueci minha senha")
        type("E-mail", email)
        type("Senha", "errada")
        button("Entrar").performClick()
        // The local repository answers a wrong password with its own message, not the backend's
        // "E-mail ou senha incorretos." that StartAndLoginTest expects.
        waitFor("Senha incorreta.")
        type("Senha", "Senha@123")
        button("Entrar").performClick()
        waitFor("Dashboard")

        // The !! throws if no one is signed in, so this must come after the second Dashboard wait.
        val owner = fromGraph<DataStoreAuthRepository>().currentUser.value!!.id
        // runBlocking makes the row exist before the Reports tab is opened.
        runBlocking {
            fromGraph<AppDatabase>().campaignDao().insert(
                CampaignEntity("c1", owner, "Pães", "Padaria Sol", "ATIVA", 40, 2, "0", "600", "pao.png"),
            )
        }
        click("Relatórios")
        // 2 / 40 × 100 = 5, shown with a decimal comma and two places as 5,00%.
        waitFor("5,00%") // 2 QR reads over 40 views
    }
}
