/*
 * The error callback of CompanyFragmentV2.repeat, which passes any failure of the price check to
 * the page's view model.
 */
package ru.garnetix.module.company

internal class RepeatAppointmentFailure(private val fragment: CompanyFragmentV2) :
    (Throwable) -> Unit {
    override operator fun invoke(error: Throwable) {
        // Failures reuse the fragment's view model error handling.
        fragment.viewModel.onError(error)
    }
}
