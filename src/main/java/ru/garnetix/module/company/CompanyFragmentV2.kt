package ru.garnetix.module.company

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseAppFragment

/** The company page. */
class CompanyFragmentV2 : BaseAppFragment() {

    companion object {
        fun newInstance(id: Int, name: String?): CompanyFragmentV2 = CompanyFragmentV2().apply {
            arguments = Bundle().apply {
                putInt("bsID", id)
                putString("title", name)
            }
        }
    }

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }
}
