/*
 * Connects the Android photo picker to the review dialog. Images chosen in the multi-select picker
 * are resolved to file paths and uploaded through ImageLoader, with a progress dialog shown during
 * the upload. The resulting server images are then sent to the dialog as a ChangePhotos intent.
 * The init methods must run before the matching choose method; until then the launcher field is
 * null and the launch call does nothing. Registration through registerForActivityResult must
 * happen before the fragment is created.
 */
package ru.garnetix.feature_reviews.add_review.review

import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import ru.garnetix.common.core.BaseActivity
import ru.garnetix.common.data.network.files.FilesLoadingListener
import ru.garnetix.common.data.network.files.ImageLoader
import ru.garnetix.common.data.network.files.LoadingCallback
import ru.garnetix.common.entity.ServerImage
import ru.garnetix.common.utils.FileUtils
import ru.garnetix.feature_reviews.add_review.review.mvi.AddReviewIntent

class ChoosePhotoHelper(
    private val context: BaseActivity,
    private val fragment: AddReviewDialog,
    private val viewModel: AddReviewViewModel
) {

    /**
     * The launchers stay null until their init method runs.
     */
    private var singlePhotoPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var multiplePhotoPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null

    /**
     * A single pick is only written to the log and is not uploaded.
     */
    fun initSingleLauncher() {
        singlePhotoPickerLauncher =
            fragment.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                if (uri != null) {
                    Log.d("PhotoPicker", "Selected URI: $uri")
                }
            }
    }

    /**
     * leftCount is passed to the picker as the maximum number of items the user can select.
     */
    fun initMultipleLauncher(leftCount: Int) {
        multiplePhotoPickerLauncher =
            fragment.registerForActivityResult(
                ActivityResultContracts.PickMultipleVisualMedia(
                    leftCount
                )
            ) { uris ->
                if (uris.isNotEmpty()) {
                    onImagesReceived(uris as ArrayList<Uri>)
                }
            }
    }

    private fun onImagesReceived(images: ArrayList<Uri>) {
        // URIs for which FileUtils returns no path are dropped, so fewer paths than picked images
        // may be uploaded.
        val paths = ArrayList<String>(images.mapNotNull {
            FileUtils.getPath(context, it)
        })
        val loader = ImageLoader(
            paths,
            createLoaderListener(),
            viewModel
        )
        // The wrapper is set before upload so the progress dialog opens and closes around the
        // loading.
        loader.setLoadingWrapper(ProgressDialogLoader())
        loader.upload()
    }

    private fun createLoaderListener(): FilesLoadingListener =
        object : FilesLoadingListener {
            override fun onFilesLoaded(images: ArrayList<ServerImage>) {
                fragment.sendIntent(AddReviewIntent.ChangePhotos(images))
            }
        }

    fun chooseSinglePhoto() {
        singlePhotoPickerLauncher?.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    fun chooseMultiplePhoto() {
        multiplePhotoPickerLauncher?.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    /**
     * An inner class so it can reach the fragment. It only opens and closes the dialog and ignores
     * per-file progress.
     */
    inner class ProgressDialogLoader : LoadingCallback {
        override fun onCreate(max: Int) {
            fragment.showProgressDialog()
        }

        override fun onDestroy() {
            fragment.hideProgressDialog()
        }

        override fun onProgress(current: Int, max: Int) {}
    }
}
