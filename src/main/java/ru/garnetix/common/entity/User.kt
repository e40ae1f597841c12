/*
 * Plain account data; the e-mail sits in its own Email holder, whose value may be null.
 */
package ru.garnetix.common.entity

/** The signed-in user's account, as the profile shows it. */
class User(
    val id: Long = 0,
    val name: String? = null,
    val number: String? = null,
    val email: Email? = null,
    val icon: Icon? = null,
) {
    class Email(val value: String? = null)
}
