package ru.garnetix.legacy.fragment.groupService.entryTime

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Company

/** The sessions of a company's group service, to book one. */
class GroupServiceEntryTimeFragment : BaseAppFragment() {

    companion object {
        fun newInstance(company: Company?, serviceId: String): GroupServiceEntryTimeFragment =
            GroupServiceEntryTimeFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("beauty_shop", company)
                    putString("service_id", serviceId)
                }
            }
    }

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }
}
