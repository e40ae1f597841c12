/*
 * Top-level helpers for bundles, intents, views, colors and text. The parcelable getters use the
 * typed Bundle methods from API 33 and the untyped ones before that, and the other getters and
 * overloads forward to them. The remaining helpers tint views, read the night mode and strip HTML
 * from server text. applyLinkParams adds the app's language and theme to site links: "/news?id=5"
 * gains "&lang=" and "&theme=dark" or "light", and a link without "?" gets "?" first.
 */
package ru.garnetix.common.base

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import ru.garnetix.common.Garnetix
import ru.garnetix.common.data.RepositoryImpl

/** Bundle.getParcelable with the class, on every API level. */
@Suppress("DEPRECATION")
fun <T : Parcelable> Bundle.getParcelableExtra(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable(key, clazz) else getParcelable(key)

/**
 * The JVM name keeps this apart from the extension above, which compiles to the same static
 * signature. Java callers use it with a bundle that may be null and get null back.
 */
@JvmName("getParcelableExtraOf")
fun <T : Parcelable> getParcelableExtra(bundle: Bundle?, key: String, clazz: Class<T>): T? = bundle?.getParcelableExtra(key, clazz)

fun <T : Parcelable> Bundle.getParcelable(key: String, clazz: Class<T>): T? = getParcelableExtra(key, clazz)

@Suppress("DEPRECATION")
fun <T : Parcelable> Bundle.getParcelableArrayListExtra(key: String, clazz: Class<T>): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelableArrayList(key, clazz) else getParcelableArrayList(key)

fun <T : Parcelable> Bundle.getParcelableArrayList(key: String, clazz: Class<T>): ArrayList<T>? = getParcelableArrayListExtra(key, clazz)

/** The same getters on an intent's extras. */
fun <T : Parcelable> Intent.getParcelable(key: String, clazz: Class<T>): T? = extras?.getParcelableExtra(key, clazz)

fun <T : Parcelable> Intent.getParcelableArrayList(key: String, clazz: Class<T>): ArrayList<T>? = extras?.getParcelableArrayListExtra(key, clazz)

/** Tints an image's picture, or another view's background. */
fun View.setTint(@ColorRes color: Int) {
    val tint = ColorStateList.valueOf(ContextCompat.getColor(context, color))
    if (this is ImageView) imageTintList = tint else backgroundTintList = tint
}

fun View.getDrwbl(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

/**
 * Only the night bits of uiMode are compared.
 */
fun Context.isDarkThemeOn(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

fun getClr(@ColorRes id: Int): Int = Garnetix.getClr(id)

/**
 * A null context falls back to the application's.
 */
fun getClr(context: Context?, @ColorRes id: Int): Int = ContextCompat.getColor(context ?: Garnetix.appContext, id)

/** Names from the server may carry HTML entities ("&quot;"): they are shown as text. */
fun String.cutHtmlSymbols(): String = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString()

/**
 * Named apart for the same reason as getParcelableExtraOf: the extension also compiles to
 * cutHtmlSymbols(String).
 */
@JvmName("cutHtmlSymbolsOf")
fun cutHtmlSymbols(text: String): String = text.cutHtmlSymbols()

/** Adds the app's language and theme to a link of the site, so the page opens as the app looks. */
fun applyLinkParams(url: String): String =
    url + (if (url.contains('?')) "&" else "?") + "lang=" + RepositoryImpl.instance.appLang +
        "&theme=" + if (RepositoryImpl.instance.isDarkTheme) "dark" else "light"
