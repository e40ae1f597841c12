/*
 * Two spinner adapters that turn a list of MobileCode into display strings, one string per code
 * and in the list's order. The base class shows the code itself, and the subclass shows a country
 * name built from the tag, followed by the code. setCountries replaces the whole contents on each
 * call.
 */
package ru.garnetix.common.view.phone

import android.content.Context
import android.widget.ArrayAdapter
import ru.garnetix.common.R
import ru.garnetix.common.entity.MobileCode
import java.util.Locale

/** The countries' codes ("+7") for the code spinner of [PhoneField]. */
open class CountriesAdapter(context: Context, layout: Int = R.layout.list_item_country_code) :
    ArrayAdapter<String>(context, layout) {

    protected open fun label(code: MobileCode): String = code.code

    fun setCountries(countries: List<MobileCode>) {
        clear()
        addAll(countries.map { label(it) })
    }
}

/** The countries' names for the names spinner of [PhoneField]. */
class CountryNamesAdapter(context: Context) : CountriesAdapter(context, R.layout.list_item_country_name) {

    /**
     * The name follows the device's default locale; for example, tag "RU" with code "+7" gives
     * "Russia +7" under English.
     */
    override fun label(code: MobileCode): String = Locale("", code.tag).displayCountry + " " + code.code
}
