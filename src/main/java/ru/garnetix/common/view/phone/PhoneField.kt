/*
 * A compound phone input made of an edit field and two spinners, one showing country codes and one
 * showing country names. Both spinners are filled from the same repository list, so a position
 * means the same country in each. Choosing in either spinner runs onItemSelected, which mirrors
 * the position to the other spinner, stores the country and sets the field's length filter and
 * mask. Pasted or assigned text goes through setText, which keeps only digits, selects a country
 * from them and writes the rest through the mask. getPhone joins the chosen country's code with
 * the field text.
 */
package ru.garnetix.common.view.phone

import android.content.Context
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import ru.garnetix.common.Garnetix
import ru.garnetix.common.R
import ru.garnetix.common.base.MaskWatcher
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.databinding.ViewPhoneInputBinding
import ru.garnetix.common.entity.MobileCode
import ru.garnetix.common.utils.FormatUtils
import ru.garnetix.common.view.MonitoringEditText

class PhoneField(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    AdapterView.OnItemSelectedListener {

    var binding: ViewPhoneInputBinding?
    private val adapter: CountriesAdapter
    private val countryNamesAdapter: CountryNamesAdapter
    private var countries: Spinner? = null
    private var countryNames: Spinner? = null
    /**
     * Copy of the chosen country's limit, updated only when that country has a mask.
     */
    var limit = 0
    private var checkedCountry: MobileCode? = null
    private var isHideLabel = false
    private var showCountries = false
    /**
     * Positions in this list are the spinner positions, because both adapters get the same list in
     * setupAdapter.
     */
    private var countriesList: List<MobileCode> = mutableListOf()
    private var label: TextView? = null
    private val maskWatcher = MaskWatcher()

    init {
        binding = ViewPhoneInputBinding.inflate(LayoutInflater.from(context), this, true)

        // Pasted text is routed through setText, so a pasted full number also selects its country.
        binding?.login?.setPasteListener(createPasteListener())
        binding?.login?.addTextChangedListener(createDigitTextWatcher())
        binding?.login?.addTextChangedListener(maskWatcher)

        adapter = CountriesAdapter(context)
        countryNamesAdapter = CountryNamesAdapter(context)
        adapter.setDropDownViewResource(R.layout.list_item_country_code)
        countryNamesAdapter.setDropDownViewResource(R.layout.list_item_country_name)

        if (isHideLabel) {
            binding?.phoneLabel?.visibility = View.GONE
        }

        binding?.countryNames?.adapter = countryNamesAdapter
        binding?.countryNames?.onItemSelectedListener = this

        binding?.countries?.adapter = adapter
        binding?.countries?.onItemSelectedListener = this

        binding?.countryNames?.visibility = if (showCountries) View.VISIBLE else View.GONE
        // Loads the repository codes into both adapters before any selection is made.
        setupAdapter()

        if (countriesList.isNotEmpty()) {
            checkNeededItem(RepositoryImpl.instance.checkedCountryCode)
        } else {
            countriesList = RepositoryImpl.instance.mobileCodes
            checkNeededItem(RepositoryImpl.instance.checkedCountryCode)
        }

        // The hint colour is the same in both themes; only the text colour follows the theme.
        if (RepositoryImpl.instance.isDarkTheme) {
            binding?.login?.setTextColor(Garnetix.getClr(R.color.white))
            binding?.login?.setHintTextColor(Garnetix.getClr(R.color.gray_3))
        } else {
            binding?.login?.setTextColor(Garnetix.getClr(R.color.black))
            binding?.login?.setHintTextColor(Garnetix.getClr(R.color.gray_3))
        }
    }

    override fun setEnabled(enabled: Boolean) {
        binding?.login?.isEnabled = enabled
        binding?.countries?.isEnabled = enabled
        binding?.countryNames?.isEnabled = enabled
    }

    fun setupAdapter() {
        countriesList = RepositoryImpl.instance.mobileCodes
        adapter.setCountries(countriesList)
        countryNamesAdapter.setCountries(countriesList)
    }

    private fun createPasteListener(): MonitoringEditText.PasteListener {
        return MonitoringEditText.PasteListener { text ->
            setText(text)
        }
    }

    private fun createDigitTextWatcher(): TextWatcher {
        return DigitTextWatcher()
    }

    /**
     * Moves both spinners to the last entry whose tag equals checkedCode, or to index 0 if none
     * matches. An empty code leaves the selection unchanged. The stored country changes only
     * through the onItemSelected callback that the selection triggers.
     */
    fun checkNeededItem(checkedCode: String) {
        if (checkedCode.isEmpty()) {
            return
        }

        var selected = 0
        for (i in 0 until countriesList.size) {
            if (countriesList[i].tag == checkedCode) {
                selected = i
            }
        }

        binding?.countries?.setSelection(selected)
        binding?.countryNames?.setSelection(selected)

        postDelayed({
        }, 25)
    }

    override fun onItemSelected(
        adapterView: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
    ) {
        // Keeps the indexing into countriesList below from running on an empty list.
        if (countriesList.isEmpty()) {
            return
        }

        // Both spinners share this listener, so a choice in one moves the other to the same
        // position. The position checks skip setSelection when a spinner is already there.
        if (binding?.countries?.selectedItemPosition != position) {
            binding?.countries?.setSelection(position)
        }

        if (binding?.countryNames?.selectedItemPosition != position) {
            binding?.countryNames?.setSelection(position)
        }

        checkedCountry = if (position >= countriesList.size) {
            countriesList[0]
        } else {
            countriesList[position]
        }
        checkedCountry = countriesList[position]

        // Example: a mask of length 12 with 8 letters, limitMax 8 and a code of length 3 gives 12
        // + 8 - 3 - 8 + 1 = 10 characters allowed in the field.
        checkedCountry?.mask?.let {
            // Mask length without its letter placeholders, plus the maximum digits, minus the country code
            val lengthLimit =
                (checkedCountry?.mask?.length ?: 0) + (checkedCountry?.limitMax
                    ?: 0) - (checkedCountry?.code?.length
                    ?: 0) - countNumbers(checkedCountry?.mask) + 1
            limit = checkedCountry?.limit ?: 0
            binding?.login?.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(lengthLimit)
            )
            maskWatcher.setMaskWatcher(checkedCountry?.mask)
        }
            ?: run {
                // Without a mask, the field is capped at the country's plain limit, or 0 if that
                // is null. The mask watcher is given an empty mask.
                binding?.login?.filters =
                    arrayOf<InputFilter>(
                        InputFilter.LengthFilter(
                            checkedCountry?.limit ?: 0
                        )
                    )
                maskWatcher.setMaskWatcher("")
            }
    }


    // Counts the letter placeholders in the mask
    private fun countNumbers(mask: String?): Int {
        return mask?.count { it.isLetter() } ?: 0
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}

    /**
     * The field text is appended exactly as displayed, so any characters the mask put there stay
     * in the result.
     */
    fun getPhone(): String {
        val code = checkedCountry
        val number = binding?.login?.text
        return if (code != null)
            code.code + number
        else
            number.toString()
    }

    fun isEmpty(): Boolean {
        val number = binding?.login?.text
        return number.toString().isEmpty()
    }

    fun hideLabel(hide: Boolean) {
        isHideLabel = hide
        binding?.phoneLabel?.visibility = if (isHideLabel) View.GONE else View.VISIBLE
    }

    /**
     * A null input does nothing. Input with no digits, or a call while no countries are loaded,
     * leaves the field as it is.
     */
    fun setText(phonePlain: String?) {
        if (phonePlain == null) {
            return
        }
        val digits = phonePlain.replace("[^0-9]".toRegex(), "")
        if (!countriesList.isEmpty() && !digits.isEmpty()) {
            checkNeededItem(FormatUtils.getCodePhone(digits))
            val country = checkedCountry
            val codeLength = country?.clearCode?.length ?: 0
            // Returns without writing anything if the input is shorter than the selected country's
            // clear code.
            if (codeLength > digits.length) {
                return
            }
            // The digits after the code are run through the country's mask before being shown; a
            // country without a mask shows them as they are.
            val number =
                digits.substring(country?.clearCode?.length ?: 0)
            binding?.login?.setText(
                FormatUtils.getMaskPhone(
                    number,
                    country?.mask ?: ""
                )
            )
            // Puts the cursor after the last character of the written text.
            binding?.login?.setSelection(binding?.login?.text?.length ?: 0)
        }
    }

    /**
     * Reports the tag of the chosen country, or null before any country is chosen.
     */
    override fun getTag(): String? = checkedCountry?.tag


    /**
     * Clears only the number text; the selected country and the active mask stay as they are.
     */
    fun clear() {
        binding?.login?.setText("")
    }
}
