/*
 * Hosts a filter settings screen as a fragment whose layout holds a compose view, and sets the
 * screen title on every resume. The binding is set in onCreateView and cleared in onDestroyView,
 * so it is non-null only while the view exists.
 */
package ru.garnetix.module.navigation.deal.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.feature_reviews.databinding.FragmentComposeBinding

class FiltersFragment: BaseAppFragment() {

    companion object {
        fun newInstance(): FiltersFragment {
            val args = Bundle()
            val fragment = FiltersFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * ViewModelProvider scoped to this fragment returns the same FiltersViewModel instance across
     * configuration changes; lazy defers creation until first access.
     */
    override val viewModel: FiltersViewModel by lazy {
        ViewModelProvider(this).get(FiltersViewModel::class.java)
    }
    /**
     * Nullable because it is valid only between onCreateView and onDestroyView.
     */
    private var binding: FragmentComposeBinding? = null

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.setting_filter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentComposeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.compose?.setContent {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }
}
