/*
 * Covers the company side against StandInBackend seeded before launch. A paid campaign of 650.00
 * has three views posted by a driver, next to an unpaid one of 500.00, so the dashboard, campaign
 * list, renewal form and reports show known numbers. NewCampaignTest follows a first campaign from
 * the minimum-amount refusal, through checkout in a WebView, to the order being marked paid on the
 * backend. ReportRangeTest drives CompanyReportsViewModel directly, with a repository whose
 * answers the test releases in a chosen order.
 */
package com.alvanor.app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.alvanor.app.StandInBackend
import com.alvanor.app.data.remote.TokenStore
import com.alvanor.app.domain.repository.AdvertiserReport
import com.alvanor.app.domain.repository.ReportsRepository
import com.alvanor.app.fromGraph
import com.alvanor.app.ui.company.CompanyReportsViewModel
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 15, 16 and 18 with a company signed in that has a paid campaign (3 views) and an unpaid one. */
class CompanySideTest : AppUiTest() {
    override fun beforeLaunch() {
        val driver = StandInBackend.register("MOTORISTA", "${UUID.randomUUID()}@teste.com")
        val token = StandInBackend.register("EMPRESA", "${UUID.randomUUID()}@teste.com")
        val paid = StandInBackend.campaign(token, "Paes", "650.00", paid = true)
        // The views are posted with the driver's token, so they count as the three views the
        // dashboard and reports expect.
        StandInBackend.post("/api/app/campaigns/$paid/impressions?views=3", "{}", driver)
        StandInBackend.campaign(token, "Bolos", "500.00", paid = false)
        runBlocking { fromGraph<TokenStore>().saveToken(token) }
    }

    private fun waitForNumber(value: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(value)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun dashboardTotalsOverTwoCampaigns() {
        // 650.00 plus 500.00 gives 1150,00. There are 2 campaigns, and only the paid one is
        // active.
        waitFor("R$ 1150,00") // the budgets added up
        waitForNumber("3") // views
        waitForNumber("2") // campaigns
        waitForNumber("1") // active ones
    }

    @Test
    fun campaignsPauseResumeAndPreview() {
        waitFor("Dashboard")
        click("Campanhas")
        waitFor("aguardando pagamento")
        // Only the active paid campaign offers pause; the unpaid one shows as waiting for payment.
        rule.onNodeWithContentDescription("Pausar").performClick()
        waitFor("pausada")
        rule.onNodeWithContentDescription("Retomar").performClick()
        waitFor("ativa")
        // Both campaigns offer a preview, so the first one found is opened.
        rule.onAllNodesWithContentDescription("Pré-visualizar anúncio")[0].performClick()
        waitFor("QR Code")
        rule.onNodeWithContentDescription("QR code do anúncio").assertExists()
    }

    @Test
    fun aRenewalKeepsTheAmountOfThePaidCampaign() {
        waitFor("Dashboard")
        click("Campanhas")
        rule.onNodeWithContentDescription("Nova campanha").performClick()
        // This form opens in renewal mode because the company already has a paid campaign.
        waitFor("Renovação: o valor fica travado no da contratação anterior.")
        val amount = hasText("Valor (R$)") and hasText("650,00")
        // The amount stays at 650,00 and disabled; tapping the option showing 180,00 must not
        // change it, as the next check confirms.
        rule.onNode(amount).assertIsNotEnabled()
        rule.onNode(hasClickAction() and hasText("180,00", substring = true)).performClick()
        rule.onNode(amount).assertExists()
    }

    @Test
    fun reportsFor7And90Days() {
        waitFor("Dashboard")
        click("Relatórios")
        // The report opens on 30 days, and each range button reloads it with the footer naming the
        // new range.
        waitFor("CTR calculado com base em leituras de QR code. Período: últimos 30 dias.")
        click("7d")
        waitFor("CTR calculado com base em leituras de QR code. Período: últimos 7 dias.")
        waitForNumber("3")
        click("90d")
        waitFor("CTR calculado com base em leituras de QR code. Período: últimos 90 dias.")
    }
}

/** Job 17: a company's first campaign, refused below the minimum, then published and paid. */
class NewCampaignTest : AppUiTest() {
    override fun beforeLaunch() {
        val token = StandInBackend.register("EMPRESA", "${UUID.randomUUID()}@teste.com")
        runBlocking { fromGraph<TokenStore>().saveToken(token) }
    }

    /**
     * Matches text containing the given part, for messages that end in a value the screen fills
     * in.
     */
    private fun waitForPart(text: String) = rule.waitUntil(15_000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun belowTheMinimumThenPublishedCheckoutUnpaidThenPaidByTheTest() {
        waitFor("Dashboard")
        click("Campanhas")
        rule.onNodeWithContentDescription("Nova campanha").performClick()
        waitForPart("Mínimo da primeira contratação")
        type("Nome da campanha", "Pães do dia")
        // The replacement sets the whole text at once, so 100,00 goes in as written and is refused
        // as below the minimum.
        rule.onNode(hasSetTextAction() and hasText("Valor (R$)")).performTextReplacement("100,00")
        val image = File(rule.activity.cacheDir, "pao.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        click("Selecionar imagem")
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitFor("pao.png")
        click("Publicar e pagar")
        waitForPart("Valor mínimo da primeira contratação é")

        // Choosing the option showing 720,00 sets an amount that the second publish accepts.
        rule.onNode(hasClickAction() and hasText("720,00", substring = true)).performClick()
        click("Publicar e pagar")
        rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription("Fechar pagamento").fetchSemanticsNodes().isNotEmpty() }
        // The last path segment of the loaded checkout URL is the order's id, which the test uses
        // later to mark it paid.
        val checkoutUrl = shadowOf(webView()).lastLoadedUrl
        rule.onNodeWithContentDescription("Fechar pagamento").performClick()
        click("Já paguei")
        // The order is not yet marked paid on the backend, so Já paguei reports it unconfirmed.
        waitFor("Pagamento ainda não confirmado.")

        StandInBackend.post("/stub/orders/${checkoutUrl.substringAfterLast('/')}/paid")
        click("Abrir pagamento")
        rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription("Fechar pagamento").fetchSemanticsNodes().isNotEmpty() }
        val web = webView()
        // Reporting a page start on the URL's success path is what leads the screen to show the
        // campaign as published.
        shadowOf(web).webViewClient.onPageStarted(web, "$checkoutUrl/payment/success", null)
        waitFor("Campanha publicada!")
    }

    @Test
    fun amountTypedKeyByKeyReadsAsCents() {
        waitFor("Dashboard")
        click("Campanhas")
        rule.onNodeWithContentDescription("Nova campanha").performClick()
        waitForPart("Mínimo da primeira contratação")
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("Carregando condições do contrato…")).fetchSemanticsNodes().isEmpty() }
        typeKeys("Valor (R$)", "123456")
        // Each key shifts the digits in as cents: 1 reads 0,01, 12 reads 0,12, and after 123456
        // the field reads 1.234,56.
        rule.onNode(hasText("Valor (R$)") and hasText("1.234,56")).assertExists()
    }

    private fun webView(): WebView {
        // Depth-first search through the view tree, returning the first WebView found or null.
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return find(rule.activity.window.decorView)!!
    }
}

/** Job 18's range buttons tapped in quick succession, the earlier range answering last. */
@RunWith(RobolectricTestRunner::class)
class ReportRangeTest {
    @Test
    fun anEarlierRangesLateAnswerDoesNotReplaceTheSelectedOne() {
        // One deferred per range, created by whichever side asks first, so the test can complete
        // them in any order.
        val answers = mutableMapOf<Int, CompletableDeferred<Result<AdvertiserReport>>>()
        val viewModel = CompanyReportsViewModel(object : ReportsRepository {
            override suspend fun advertiserReport(rangeDays: Int) =
                answers.getOrPut(rangeDays) { CompletableDeferred() }.await()
        })
        viewModel.onRangeSelected(7)
        viewModel.onRangeSelected(90)
        // 90 is answered first and 7, the earlier selection, last; the state must still show the
        // 90-day report.
        for (days in listOf(90, 7)) {
            // Each report is built with its own range's days, so rangeDays shows which answer the
            // state kept.
            answers.getValue(days).complete(Result.success(AdvertiserReport(days, 0.0, 0.0, 0, days, 0, emptyList(), emptyList())))
        }
        // Running the main looper lets the view model's coroutines resume with both answers before
        // the state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(90, viewModel.uiState.value.report?.rangeDays)
        // False means the late 7-day answer did not leave the screen loading either.
        assertFalse(viewModel.uiState.value.isLoading)
    }
}
