/*
 * Holds the state for the match dialog, which starts from a default MatchState. It stores the
 * worker id and services when it receives InitParameters, and it asks the view to go back quietly
 * when it receives Close.
 */
package ru.garnetix.feature_reviews.add_review.match

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.garnetix.common.core.BaseMVIViewModel
import ru.garnetix.common.entity.Service
import ru.garnetix.feature_reviews.add_review.match.mvi.MatchIntent
import ru.garnetix.feature_reviews.add_review.match.mvi.MatchState

class MatchViewModel : BaseMVIViewModel<MatchState, MatchIntent>() {

    override fun getInitialState(): MatchState {
        return MatchState()
    }

    override fun init() {}

    override fun processIntents(intent: MatchIntent) {
        // Each intent is handled in its own coroutine on the IO dispatcher, so intents sent close
        // together are not guaranteed to finish in the order they were sent.
        viewModelScope.launch(Dispatchers.IO) {

            when (intent) {
                is MatchIntent.InitParameters -> {
                    processInitParameters(
                        workerId = intent.workerId,
                        services = intent.services
                    )
                }
                is MatchIntent.Close -> processClose()
            }
        }
    }


    private fun processClose() {
        view.mviBack(quiet = true)
    }

    private fun processInitParameters(workerId: Int, services: ArrayList<Service>) {
        // copy keeps every other field of the current state and replaces only services and
        // workerId.
        updateStateImmediately { copy(services = services, workerId = workerId) }
    }


}
