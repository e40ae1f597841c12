/*
 * Keeps a screen's state in one place. Intents queue without limit in a channel that one coroutine
 * drains. Each reducer turns the current state into the next one, which the screen observes as
 * LiveData.
 */
package ru.garnetix.common.core

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.garnetix.activity.GarnetixActivity

/**
 * Base of the MVI view models: the screen sends intents into [intent], [processIntents] handles
 * them one by one, and the screen draws [state].
 */
abstract class BaseMVIViewModel<S : Any, I : Any> : BaseViewModel<BaseView>() {

    abstract fun getInitialState(): S

    abstract fun processIntents(intent: I)

    val intent = Channel<I>(Channel.UNLIMITED)

    private var current: S? = null
    /**
     * This is lazy, so the abstract getInitialState is not called from the base constructor before
     * the subclass is ready.
     */
    private val mutableState by lazy { MutableLiveData(currentState()) }

    val state: LiveData<S> get() = mutableState

    /** The activity the screen is shown in. */
    val root: GarnetixActivity get() = (view as Fragment).requireActivity() as GarnetixActivity

    init {
        viewModelScope.launch {
            // Intents are handled one at a time on viewModelScope's main dispatcher, and the loop
            // ends when the view model is cleared.
            for (next in intent) processIntents(next)
        }
    }

    private fun currentState(): S = current ?: getInitialState().also { current = it }

    /** Changes the state on the main thread. */
    suspend fun updateState(reducer: S.() -> S) = withContext(Dispatchers.Main) { updateStateImmediately(reducer) }

    /** Changes the state now, from any thread; the screen sees it on the main thread. */
    fun updateStateImmediately(reducer: S.() -> S) {
        // Reducers run one at a time on current, so no change is lost: two threads that each add 1
        // to a count of 0 leave 2.
        val next = synchronized(this) { currentState().reducer().also { current = it } }
        // postValue from another thread delivers only the last of several quick posts, while
        // current holds the latest reduced state.
        if (Looper.myLooper() == Looper.getMainLooper()) mutableState.value = next else mutableState.postValue(next)
    }
}
