/*
 * Gives screens a view model that runs RxJava requests and turns failures into what the view
 * shows. executeQuery subscribes on the io scheduler, delivers on the main thread and keeps each
 * subscription in one CompositeDisposable. onCleared clears that disposable, so no answer reaches
 * a closed screen. The error helpers map a Throwable to ApiError and choose between the full error
 * view and a message.
 */
package ru.garnetix.common.base

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ru.garnetix.common.core.BaseView
import ru.garnetix.common.core.BaseViewModel
import ru.garnetix.common.data.network.ApiError

/**
 * The view model of the screens that call the server themselves, through [executeQuery] (RxJava)
 * or [safeApiCall] (coroutines).
 */
open class BlankViewModel : BaseViewModel<BaseView>() {

    private val disposables = CompositeDisposable()

    /** Requests [source] off the main thread and hands its answer or failure on, on the main thread. */
    fun <T : Any> executeQuery(source: Observable<T>, onNext: Consumer<T>, onError: Consumer<Throwable>) {
        // Both consumers are required, so a failure goes to the error one rather than to RxJava's
        // global handler.
        disposables.add(source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError))
    }

    fun <T : Any> executeQuery(source: Single<T>, onNext: Consumer<T>, onError: Consumer<Throwable>) =
        executeQuery(source.toObservable(), onNext, onError)

    /** A page that failed: with nothing loaded yet the screen shows the error view, else a message. */
    fun onPagingError(error: ApiError, nothingLoaded: Boolean) {
        // A view that is not a BaseView shows nothing in the first case.
        if (nothingLoaded) (view as? BaseView)?.showErrorView(error.message) else onError(error)
    }

    fun onPagingError(error: Throwable, nothingLoaded: Boolean) = onPagingError(getApiError(error), nothingLoaded)

    /** A failure that leaves the screen without its data. */
    fun onGlobalError(error: ApiError) {
        (view as? BaseView)?.showErrorView(error.message)
    }

    fun onGlobalError(error: Throwable) = onGlobalError(getApiError(error))

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
