/*
 * Shows one text argument in a padded, scrollable TextView built in code, with no layout file.
 * newInstance is the way to create it, since onCreateView needs the argument that newInstance
 * sets.
 */
package ru.garnetix.legacy.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseAppFragment

/** A screen that shows a text, such as a deal's description. */
class TextFragment : BaseAppFragment() {

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScrollView(requireContext()).apply {
            val padding = Garnetix.getDimen(R.dimen.margin_16dp)
            addView(TextView(context).apply {
                // Padding is set on the TextView, not on the ScrollView, so it scrolls along with
                // the text.
                setPadding(padding, padding, padding, padding)
                setTextColor(Garnetix.getClr(R.color.color_text))
                // requireArguments throws if the fragment was created without newInstance.
                text = requireArguments().getString(TEXT)
            })
        }

    companion object {
        private const val TEXT = "text"

        fun newInstance(text: String) = TextFragment().apply { arguments = bundleOf(TEXT to text) }
    }
}
