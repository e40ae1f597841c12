/*
 * Publishes the profile's user and the name of the first weekday as LiveData, both loaded in init,
 * and forwards each click to the matching ProfileView call. It also listens for finished file
 * uploads and makes the first uploaded image the avatar, replacing the user with the server's
 * answer.
 */
package ru.garnetix.module.navigation.more.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ru.garnetix.common.core.BaseViewModel
import ru.garnetix.common.data.network.files.FilesLoadingListener
import ru.garnetix.common.entity.ServerImage
import ru.garnetix.common.entity.User
import java.text.DateFormatSymbols

/** The profile: the user from the server, the first day of the week, the avatar's upload. */
class ProfileViewModel : BaseViewModel<ProfileView>(), FilesLoadingListener {

    private val user = MutableLiveData<User?>()
    val providerUser: LiveData<User?> = user

    private val startOfWeek = MutableLiveData<String>()
    val providerStartOfWeek: LiveData<String> = startOfWeek

    override fun init() {
        // weekdays is indexed by Calendar day constants, so 1 gives Sunday and 2 gives Monday in
        // an English locale.
        startOfWeek.value = DateFormatSymbols.getInstance().weekdays[repository.startOfWeek]
        safeApiCall({ repository.apiLoadProfile() }, { user.value = it.data }, ::onError)
    }

    fun onProfileClicked() = view.showUserDialog()

    fun onLogoClicked() = view.openLogoSelector()

    fun changePassword() = view.showPasswordDialog()

    fun onDeleteAccountClicked() = view.showDeleteDialog()

    fun onStartOfWeekClicked() = view.openWeekStartSettings()

    /** The cropped picture is on the server: it becomes the user's avatar. */
    override fun onFilesLoaded(images: ArrayList<ServerImage>) {
        // The server's answer replaces the user, so observers of providerUser redraw with the new
        // avatar.
        safeApiCall({ repository.apiSetAvatar(images.first().id) }, { user.value = it.data }, ::onError)
    }
}
