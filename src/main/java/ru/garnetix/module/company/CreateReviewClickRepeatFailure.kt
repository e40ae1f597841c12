package ru.garnetix.module.company

internal class CreateReviewClickRepeatFailure(private val v: CompanyFragmentV2) :
    Function1<Throwable, Unit> {
    override operator fun invoke(it: Throwable) {
        // Failures reuse the fragment's view model error handling.
        v.viewModel.onError(it)
    }
}
