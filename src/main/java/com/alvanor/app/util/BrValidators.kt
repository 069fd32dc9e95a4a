/*
 * Validates Brazilian CPF and CNPJ check digits, masks CPF, CNPJ and CEP input, and checks
 * password strength. Every routine first strips non-digits through onlyDigits, so punctuated and
 * raw input behave the same. The formatters drop extra digits and build the mask only as far as
 * the digits reach, which suits partial input.
 */
package com.alvanor.app.util

object BrValidators {
  fun onlyDigits(value: String?): String = value.orEmpty().filter { it.isDigit() }

  fun isValidCpf(cpf: String): Boolean {
    val digits = onlyDigits(cpf)
    if (digits.length != 11) return false
    // Repeated-digit numbers such as 11111111111 pass the checksum arithmetic, so they are
    // rejected here.
    if (digits.all { it == digits[0] }) return false

    val d = digits.map { it.digitToInt() }

    // Weights run from 10 down to 2 over the first nine digits, and a result of 10 becomes 0. For
    // example, 529982247 sums to 295, and 2950 % 11 = 2, which must equal d[9].
    val d1 = ((0..8).sumOf { d[it] * (10 - it) } * 10 % 11).let { if (it == 10) 0 else it }
    if (d1 != d[9]) return false

    // The second digit uses the same rule over ten digits, including the first check digit, with
    // weights 11 down to 2.
    val d2 = ((0..9).sumOf { d[it] * (11 - it) } * 10 % 11).let { if (it == 10) 0 else it }
    return d2 == d[10]
  }

  fun isValidCnpj(cnpj: String): Boolean {
    val digits = onlyDigits(cnpj)
    if (digits.length != 14) return false
    if (digits.all { it == digits[0] }) return false

    val d = digits.map { it.digitToInt() }

    val w1 = intArrayOf(5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2)
    // w2 is w1 with 6 prepended, so it also weights the first check digit.
    val w2 = intArrayOf(6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2)

    val s1 = (0..11).sumOf { d[it] * w1[it] }
    val r1 = s1 % 11
    // Remainders 0 and 1 give 0; any other remainder r gives 11 - r.
    val dv1 = if (r1 < 2) 0 else 11 - r1
    if (dv1 != d[12]) return false

    val s2 = (0..12).sumOf { d[it] * w2[it] }
    val r2 = s2 % 11
    val dv2 = if (r2 < 2) 0 else 11 - r2
    return dv2 == d[13]
  }

  /**
   * Returns the message of the first failed rule, or null when all rules pass. Any non-letter,
   * non-digit character, including a space, counts as special.
   */
  fun isStrongPassword(password: String): String? {
    if (password.length < 8) return "Senha deve ter no mínimo 8 caracteres."
    if (!password.any { it.isUpperCase() }) return "Senha deve conter letra maiúscula."
    if (!password.any { it.isLowerCase() }) return "Senha deve conter letra minúscula."
    if (!password.any { it.isDigit() }) return "Senha deve conter número."
    if (password.all { it.isLetterOrDigit() }) return "Senha deve conter caractere especial."
    return null
  }

  fun formatCpf(input: String): String {
    val d = onlyDigits(input).take(11)
    val sb = StringBuilder()
    d.forEachIndexed { index, c ->
      sb.append(c)
      // Input 12345 becomes 123.45, and exactly three digits give 123. with a trailing dot.
      if (index == 2 || index == 5) sb.append('.')
      if (index == 8) sb.append('-')
    }
    return sb.toString()
  }

  fun formatCnpj(input: String): String {
    val d = onlyDigits(input).take(14)
    val sb = StringBuilder()
    d.forEachIndexed { index, c ->
      sb.append(c)
      // 12345678000195 becomes 12.345.678/0001-95.
      if (index == 1 || index == 4) sb.append('.')
      if (index == 7) sb.append('/')
      if (index == 11) sb.append('-')
    }
    return sb.toString()
  }

  fun formatCep(input: String): String {
    var d = onlyDigits(input).take(8)
    // The hyphen appears only once a sixth digit exists, so 123456 gives 12345-6.
    if (d.length > 5) d = d.substring(0, 5) + "-" + d.substring(5)
    return d
  }
}
