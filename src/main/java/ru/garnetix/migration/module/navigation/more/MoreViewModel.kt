/*
 * Holds the more screen's user in LiveData, exposed read-only, together with the actions that
 * change it. init fills the user from the server only when the repository holds a session;
 * otherwise it sets null. logout clears both the session and the value, which the screen observes.
 */
package ru.garnetix.migration.module.navigation.more

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ru.garnetix.common.core.BaseView
import ru.garnetix.common.core.BaseViewModel
import ru.garnetix.common.entity.HistoryVersion
import ru.garnetix.common.entity.User
import ru.garnetix.common.entity.retrofit.request.HistoryVersionsRequest
import ru.garnetix.firebase.checkVersionRequest

/** The more screen: the signed-in user (null when signed out), signing out, the versions' history. */
class MoreViewModel : BaseViewModel<BaseView>() {

    private val user = MutableLiveData<User?>()
    val providerUser: LiveData<User?> = user

    override fun init() {
        // No session means no request, but the value is still set, so observers redraw as signed
        // out.
        if (!repository.isUserAuthenticated) user.value = null
        else safeApiCall({ repository.apiLoadProfile() }, { user.value = it.data }) {
            // a token the server no longer knows: signed out, the sign-in row shows
            if (getApiError(it).isAuthError()) logout() else onError(it)
        }
    }

    fun logout() {
        repository.logout()
        user.value = null
    }

    fun loadVersions(show: (List<HistoryVersion>) -> Unit) =
        safeApiCall(checkVersionRequest(HistoryVersionsRequest()), { show(it.data.list.orEmpty()) }, ::onError)
}
