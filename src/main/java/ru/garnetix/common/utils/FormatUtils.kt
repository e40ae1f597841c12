package ru.garnetix.common.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/** Formats values for the screens. */
object FormatUtils {

    /** 1500f gives "1 500 ₽", 99.5f gives "99.5 ₽". */
    @JvmStatic
    fun getMoneyValue(value: Float): String {
        val symbols = DecimalFormatSymbols().apply {
            groupingSeparator = ' '
            decimalSeparator = '.'
        }
        return DecimalFormat("#,##0.##", symbols).format(value) + " ₽"
    }
}
