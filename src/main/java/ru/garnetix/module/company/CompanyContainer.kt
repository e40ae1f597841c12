package ru.garnetix.module.company

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseAppFragment

class CompanyContainer : BaseAppFragment() {

    companion object {
        const val CLEAR = 232

        @JvmStatic
        fun newInstance(companyID: Int, companyName: String? = null): CompanyContainer =
            CompanyContainer()
                .apply {
                    arguments = Bundle()
                        .apply {
                            putInt("bsID", companyID)
                            putString("title", companyName)
                        }
                }
    }

    // Set when a CLEAR result arrives; the child back stack is popped on the next resume
    private var clear = false

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    override fun onResume() {
        super.onResume()
        if (clear) {
            clear = false
            // With an empty child back stack there is nothing to pop, and getBackStackEntryAt(0)
            // would throw.
            if (childFragmentManager.backStackEntryCount == 0) {
                return
            }
            // Popping inclusive from the first entry's name empties the child back stack. A null
            // name throws.
            val name = childFragmentManager.getBackStackEntryAt(0).name
            popBackStackInclusive(name!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments exist but lack "bsID", getInt gives 0. The brand company fallback applies
        // only when arguments are null, and then the host must be a GarnetixActivity.
        val id = arguments?.getInt("bsID") ?: (context as GarnetixActivity).brandCompany?.id ?: 0
        val companyName =
            arguments?.getString("title") ?: (context as GarnetixActivity).brandCompany?.companyName
        // Added without back stack, so this fragment stays as the root when the stack is cleared.
        replaceFragmentWithoutStack(CompanyFragmentV2.newInstance(id, companyName))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_container, container, false)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The shown screens (the company page and its blocks) get every result.
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked; resultCode and data are ignored.
        if (requestCode == CLEAR) {
            clear = true
        }
    }

}
