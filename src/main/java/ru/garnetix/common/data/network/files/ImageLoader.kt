/*
 * Uploads the picked files one after another inside the view model's scope, so the work is
 * cancelled with the view model. An optional LoadingCallback, set before upload(), hears onCreate
 * with the count, onProgress after each stored file and onDestroy at the end. The listener then
 * gets the stored ServerImages in the order they were sent.
 */
package ru.garnetix.common.data.network.files

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.garnetix.common.core.BaseViewModel
import ru.garnetix.common.core.runApiCall
import ru.garnetix.common.entity.ServerImage
import java.io.File

/** Told how an upload goes: it starts with [max] files, advances, ends. */
interface LoadingCallback {
    fun onCreate(max: Int)
    fun onDestroy()
    fun onProgress(current: Int, max: Int)
}

fun interface FilesLoadingListener {
    fun onFilesLoaded(images: ArrayList<ServerImage>)
}

/**
 * Uploads picked files to the server one by one and hands back what the server stored; a failure
 * goes to the view model's onError.
 */
class ImageLoader(
    private val paths: List<String>,
    private val listener: FilesLoadingListener,
    private val viewModel: BaseViewModel<*>,
) {

    /**
     * A null path gives an empty list, so upload sends nothing and calls only onCreate(0) and
     * onDestroy.
     */
    constructor(path: String?, listener: FilesLoadingListener, viewModel: BaseViewModel<*>) :
        this(listOfNotNull(path), listener, viewModel)

    private var wrapper: LoadingCallback? = null

    fun setLoadingWrapper(wrapper: LoadingCallback) {
        this.wrapper = wrapper
    }

    fun upload() {
        viewModel.viewModelScope.launch {
            val loaded = arrayListOf<ServerImage>()
            wrapper?.onCreate(paths.size)
            for ((index, path) in paths.withIndex()) {
                var failed = false
                runApiCall({ viewModel.repository.apiUploadFile(File(path)) }, { loaded.add(it.data) }, {
                    failed = true
                    viewModel.onError(it)
                })
                // A set failed flag ends the loop, so later files are not sent; the files already
                // stored still reach the listener.
                if (failed) break
                wrapper?.onProgress(index + 1, paths.size)
            }
            wrapper?.onDestroy()
            if (loaded.isNotEmpty()) listener.onFilesLoaded(loaded)
        }
    }
}
