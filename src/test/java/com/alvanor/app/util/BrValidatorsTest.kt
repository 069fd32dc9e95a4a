/*
 * Pins down BrValidators. The CPF and CNPJ checks accept punctuated numbers whose check digits
 * fit, and they refuse a wrong check digit, a short number or an all-same-digit number.
 * isStrongPassword returns null for a strong password and otherwise the message for the rule that
 * is broken. Each failing password here breaks exactly one rule.
 */
package com.alvanor.app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BrValidatorsTest {
    @Test
    fun cpfChecksumLengthAndRepeatedDigits() {
        assertTrue(BrValidators.isValidCpf("111.444.777-35"))
        assertFalse(BrValidators.isValidCpf("111.444.777-36")) // second check digit wrong
        assertFalse(BrValidators.isValidCpf("111.444.777-05")) // first check digit wrong
        assertFalse(BrValidators.isValidCpf("111.111.111-11")) // passes the checksum, still refused
        // Ten digits, one short of a CPF.
        assertFalse(BrValidators.isValidCpf("1114447773"))
    }

    @Test
    fun cnpjChecksumLengthAndRepeatedDigits() {
        assertTrue(BrValidators.isValidCnpj("11.222.333/0001-81"))
        // Last check digit wrong.
        assertFalse(BrValidators.isValidCnpj("11.222.333/0001-82"))
        // First check digit wrong.
        assertFalse(BrValidators.isValidCnpj("11.222.333/0001-91"))
        // All digits repeated, refused like the repeated-digit CPF.
        assertFalse(BrValidators.isValidCnpj("00.000.000/0000-00"))
        // Missing the two check digits.
        assertFalse(BrValidators.isValidCnpj("11.222.333/0001"))
    }

    @Test
    fun passwordRulesReportTheFirstOneBroken() {
        // "Ab1@" has every kind of character but only four of them.
        assertEquals("Senha deve ter no mínimo 8 caracteres.", BrValidators.isStrongPassword("Ab1@"))
        assertEquals("Senha deve conter letra maiúscula.", BrValidators.isStrongPassword("senha@123"))
        assertEquals("Senha deve conter letra minúscula.", BrValidators.isStrongPassword("SENHA@123"))
        assertEquals("Senha deve conter número.", BrValidators.isStrongPassword("Senha@abc"))
        assertEquals("Senha deve conter caractere especial.", BrValidators.isStrongPassword("Senha1234"))
        // The space counts as the special character, so this password passes every rule.
        assertNull(BrValidators.isStrongPassword("Senha 1234"))
    }
}
