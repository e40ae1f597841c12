/*
 * Formats money, phone numbers and initials; the phone helpers read the country codes from
 * RepositoryImpl.instance.mobileCodes.
 */
package ru.garnetix.common.utils

import ru.garnetix.common.data.RepositoryImpl
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/** Formats values for the screens. */
object FormatUtils {

    /** 1500f gives "1 500 ₽", 99.5f gives "99.5 ₽". */
    @JvmStatic
    fun getMoneyValue(value: Float): String {
        // The symbols are fixed, so the output doesn't follow the device locale.
        val symbols = DecimalFormatSymbols().apply {
            groupingSeparator = ' '
            decimalSeparator = '.'
        }
        // Groups digits by three and keeps up to two decimals, dropping trailing zeros: 10.50f
        // gives 10.5 ₽.
        return DecimalFormat("#,##0.##", symbols).format(value) + " ₽"
    }

    /** The tag of the country whose code (the longest one) begins [digits], or "" when none does. */
    @JvmStatic
    fun getCodePhone(digits: String): String = RepositoryImpl.instance.mobileCodes
        .filter { digits.startsWith(it.clearCode) }.maxByOrNull { it.clearCode.length }?.tag ?: ""

    /** [digits] laid out by [mask], where a letter stands for a digit: "9161234", "XXX XXX-XX-XX" give "916 123-4". */
    @JvmStatic
    fun getMaskPhone(digits: String, mask: String): String {
        if (mask.isEmpty()) return digits
        val out = StringBuilder()
        var i = 0
        for (c in mask) {
            // Stopping once the digits run out means no separator follows the last digit; digits
            // beyond the mask's letters are dropped.
            if (i == digits.length) break
            out.append(if (c.isLetter()) digits[i++] else c)
        }
        return out.toString()
    }

    /** A stored number as shown: "79161234567" gives "+7 916 123-45-67". */
    @JvmStatic
    fun getUIPhone(number: String): String {
        val digits = number.filter { it.isDigit() }
        if (digits.isEmpty()) return ""
        // With codes 3 and 375 in the list, digits that begin with 375 pick 375, the longer one.
        val tag = getCodePhone(digits)
        // A number whose code isn't in the list is shown as a plus sign followed by its digits.
        val code = RepositoryImpl.instance.mobileCodes.firstOrNull { it.tag == tag } ?: return "+$digits"
        // The code's digits are cut off first, and the rest is laid out by that code's mask.
        return code.code + " " + getMaskPhone(digits.substring(code.clearCode.length), code.mask ?: "")
    }

    /** The initials of the first [count] words of [name]: "Anna Petrova" gives "AP". */
    @JvmStatic
    fun getShortName(name: String?, count: Int): String =
        name.orEmpty().split(" ").filter { it.isNotBlank() }.take(count).joinToString("") { it.take(1).uppercase() }
}
