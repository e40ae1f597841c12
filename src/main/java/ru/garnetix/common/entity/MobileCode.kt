package ru.garnetix.common.entity

/**
 * A country's phone code: [code] as shown ("+7"), [clearCode] its digits, [mask] the format of the
 * rest of the number (a letter is a digit), [limit] and [limitMax] the number's digits with the code.
 */
class MobileCode(
    val tag: String = "",
    val code: String = "",
    val clearCode: String = "",
    val mask: String? = null,
    val limit: Int = 0,
    val limitMax: Int = 0,
)
