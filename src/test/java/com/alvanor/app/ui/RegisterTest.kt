/*
 * Exercises the sign-up form for both roles. openRegister reaches the form for a role, fillCommon
 * types the four fields both roles share, and each test adds the role's own fields and submits.
 * Every test uses a fresh random e-mail so its registration does not clash with another. The
 * invalid-input tests submit twice, checking that an error appears and that correcting the field
 * lets the same form through.
 */
package com.alvanor.app.ui

import androidx.compose.ui.test.onNodeWithText
import java.util.UUID
import org.junit.Test

/** Jobs 2 and 3: registering a driver (also with e-mail confirmation pending) and a company. */
class RegisterTest : AppUiTest() {
    private fun openRegister(role: String) {
        toLogin()
        click(role)
        click("Criar conta")
        // The phone field shows only once the form is on screen, so typing does not start early.
        waitFor("Telefone")
    }

    private fun fillCommon(email: String) {
        type("Nome", "Ana")
        type("E-mail", email)
        type("Senha", "Senha@123")
        type("Telefone", "11999990000")
    }

    @Test
    fun driverWithAnInvalidCpfThenValid() {
        openRegister("Motorista")
        fillCommon("${UUID.randomUUID()}@teste.com")
        // These digits fail the CPF check digits, so the submit must stop with "CPF inválido.".
        type("CPF", "12345678900")
        type("Cidade", "Londrina")
        click("Criar conta")
        waitFor("CPF inválido.")
        type("CPF", "11144477735")
        // The field masks its input: eleven raw digits are shown as 111.444.777-35.
        rule.onNodeWithText("111.444.777-35").assertExists()
        click("Criar conta")
        waitFor("Antes de continuar")
    }

    @Test
    fun driverCpfTypedKeyByKey() {
        openRegister("Motorista")
        fillCommon("${UUID.randomUUID()}@teste.com")
        // The mask must give the same punctuated result when the digits arrive one at a time.
        typeKeys("CPF", "52998224725")
        rule.onNodeWithText("529.982.247-25").assertExists()
        type("Cidade", "Londrina")
        click("Criar conta")
        waitFor("Antes de continuar")
    }

    @Test
    fun driverWaitsForEmailConfirmation() {
        // Turning confirmation on first makes the backend hold the new account until it is
        // confirmed, so the form ends on "Confirme seu e-mail" instead of the driver gate.
        com.alvanor.app.StandInBackend.post("/stub/settings", """{"requireEmailConfirmation":true}""")
        val email = "${UUID.randomUUID()}@teste.com"
        openRegister("Motorista")
        fillCommon(email)
        type("CPF", "11144477735")
        type("Cidade", "Londrina")
        click("Criar conta")
        waitFor("Confirme seu e-mail")
        // The confirmation screen must name the address it was sent to; substring matching finds
        // it inside a longer sentence.
        rule.waitUntil(5_000) {
            rule.onAllNodes(androidx.compose.ui.test.hasText(email, substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun companyWithAWeakPasswordThenStrong() {
        openRegister("Empresa")
        fillCommon("${UUID.randomUUID()}@teste.com")
        // "senha123" is long enough but has no uppercase letter, so the uppercase message is
        // expected; BrValidatorsTest checks the same rule.
        type("Senha", "senha123")
        type("CNPJ", "11222333000181")
        type("CPF do responsável", "11144477735")
        type("Nome da empresa", "Padaria Sol")
        click("Alimentação")
        click("Criar conta")
        waitFor("Senha deve conter letra maiúscula.")
        type("Senha", "Senha@123")
        click("Criar conta")
        waitFor("Dashboard")
    }
}
