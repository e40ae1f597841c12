/*
 * Gives view models a screen to talk back to, the shared repository, and a server call that runs
 * off the main thread and stops with the view model. runApiCall carries out the call for both this
 * class and BaseActivity. A server envelope that reports an error takes the same path as a thrown
 * failure.
 */
package ru.garnetix.common.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.data.network.ApiError
import ru.garnetix.common.data.network.ApiException
import ru.garnetix.common.entity.retrofit.response.BaseResponse

/**
 * Base of the view models. The screen sets itself as [view] when it is created and calls [init]
 * once its view exists.
 */
abstract class BaseViewModel<V : Any> : ViewModel() {

    /**
     * Reading this before the screen sets it throws UninitializedPropertyAccessException.
     */
    lateinit var view: V

    val repository: RepositoryImpl get() = RepositoryImpl.instance

    open fun init() {}

    /**
     * Runs [call] off the main thread; an envelope that carries an error goes to [errorBody] as an
     * [ApiException], like a failed request. The call starts from the main queue, so even a quick
     * answer comes after the caller's own step: a listener set after this call, a transaction.
     */
    fun <T> safeApiCall(call: suspend () -> T, successBody: (T) -> Unit, errorBody: (Throwable) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) { runApiCall(call, successBody, errorBody) }
    }

    fun getApiError(throwable: Throwable): ApiError = ApiError.from(throwable)

    /**
     * The Throwable is turned into an ApiError first, so overriding the ApiError version covers
     * both overloads.
     */
    open fun onError(error: Throwable) = onError(getApiError(error))

    open fun onError(error: ApiError) {
        (view as? BaseView)?.showMessage(error.message)
    }

    fun showProgressDialog() {
        (view as? BaseView)?.showProgressDialog()
    }

    fun hideProgressDialog() {
        (view as? BaseView)?.hideProgressDialog()
    }
}

/**
 * Runs [call] off the main thread and hands its result or its failure on, on the caller's thread;
 * a cancelled call (its screen is gone) goes on up and reaches neither.
 */
internal suspend fun <T> runApiCall(call: suspend () -> T, successBody: (T) -> Unit, errorBody: (Throwable) -> Unit) {
    val result = try {
        withContext(Dispatchers.IO) { call() }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        errorBody(e)
        return
    }
    // A call that returns normally but whose envelope has isError set goes to errorBody with its
    // error and never to successBody.
    if (result is BaseResponse<*> && result.isError) errorBody(ApiException(result.error))
    else successBody(result)
}
