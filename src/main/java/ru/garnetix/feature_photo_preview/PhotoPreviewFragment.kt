/*
 * Shows a list of PhotoUi items in a swipeable pager that opens on a chosen page and keeps a
 * "current/total" title. newInstance packs the list and start index into the arguments, and
 * onCreate reads them back into fields. onViewCreated gives the list to the adapter, jumps to the
 * start page and retitles on every page selection. onResume sets the title for whichever page is
 * on screen.
 */
package ru.garnetix.feature_photo_preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.getParcelableArrayListExtra
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.feature_photo_preview.adapter.PhotoAdapter
import ru.garnetix.feature_photo_preview.databinding.FragmentPhotoPreviewBinding

class PhotoPreviewFragment : BaseAppFragment() {

    override val viewModel: BlankViewModel by lazy {
        ViewModelProvider(this).get(BlankViewModel::class.java)
    }

    companion object {
        const val BUNDLE_KEY_PHOTO_LIST = "BUNDLE_KEY_PHOTO_LIST"
        private const val BUNDLE_KEY_PHOTO_LIST_START_INDEX = "BUNDLE_KEY_PHOTO_LIST_START_INDEX"

        fun newInstance(photoList: List<PhotoUi>?, startIndex: Int): PhotoPreviewFragment {
            return PhotoPreviewFragment().apply {
                arguments = Bundle().apply {
                    // Both values are written only for a non-empty list, so a null or empty list
                    // leaves the bundle empty and onCreate falls back to an empty list and index
                    // 0.
                    if (!photoList.isNullOrEmpty()) {
                        // putParcelableArrayList accepts only an ArrayList, hence the wrap of the
                        // incoming List.
                        putParcelableArrayList(
                            BUNDLE_KEY_PHOTO_LIST,
                            ArrayList(photoList),
                        )
                        putInt(
                            BUNDLE_KEY_PHOTO_LIST_START_INDEX,
                            startIndex
                        )
                    }
                }
            }
        }
    }

    private var binding: FragmentPhotoPreviewBinding? = null
    /**
     * Created once per fragment, so the same adapter is reattached to the new pager each time the
     * view is recreated.
     */
    private val photoAdapter = PhotoAdapter()
    private var photoList = listOf<PhotoUi>()
    private var startIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always sets arguments, but a fragment built another way keeps the defaults
        // declared above.
        if (arguments != null) {
            photoList =
                requireArguments().getParcelableArrayListExtra(
                    BUNDLE_KEY_PHOTO_LIST,
                    PhotoUi::class.java
                ) ?: arrayListOf()
            // A missing key yields 0, the first page.
            startIndex = requireArguments().getInt(BUNDLE_KEY_PHOTO_LIST_START_INDEX, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPhotoPreviewBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.imagePager?.adapter = photoAdapter
        photoAdapter.submitList(photoList)
        // Runs after the adapter has the list, because the jump targets one of its pages; false
        // makes it jump without a scroll animation.
        binding?.imagePager?.setCurrentItem(startIndex, false)
        binding?.imagePager?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Positions are zero-based, so the first of five photos reads "1/5".
                context.setCurrentTitle("${position + 1}/${photoList.size}")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Built from the page shown, because the page-change callback does not fire for the
        // initial jump.
        context.setCurrentTitle("${(binding?.imagePager?.currentItem ?: startIndex) + 1}/${photoList.size}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view and its pager are not kept by the fragment.
        binding = null
    }

}
