/*
 * The success callback of CompanyFragmentV2.repeat. It fills the EntryActivity intent with the
 * answer's specialist and services, the page's company and create mode 12, then starts it for
 * request 2002.
 */
package ru.garnetix.module.company

import android.content.Intent
import ru.garnetix.common.entity.retrofit.response.CheckServicesResponse

internal class RepeatAppointmentSuccess(
    private val intent: Intent,
    private val fragment: CompanyFragmentV2
) : (CheckServicesResponse) -> Unit {
    override operator fun invoke(response: CheckServicesResponse) {
        // A null employee puts a null "master_id" extra.
        intent.putExtra("master_id", response.data.employee?.id)
        intent.putParcelableArrayListExtra("services", response.data.services)
        // This is read when the answer arrives, so it is the company held then, or null if there
        // is none.
        intent.putExtra("beauty_shop", fragment.company?.ejectCompany())
        intent.putExtra("create_mode", 12)
        // Started from the activity, so the 2002 result reaches the activity first.
        fragment.activity?.startActivityForResult(intent, 2002)
    }
}
