/*
 * A ListAdapter that builds each page in code as a full-size ImageView and loads the photo's link
 * into it with Coil. DiffUtil treats photos with equal ids as the same item, and it rebinds one
 * only when equals reports that its contents changed.
 */
package ru.garnetix.feature_photo_preview.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi

/** The pages of the photo preview: one photo each, whole on the screen. */
class PhotoAdapter : ListAdapter<PhotoUi, PhotoAdapter.Holder>(Diff) {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(parent.context).apply {
        /**
         * The photo is scaled to fit inside the view while keeping its aspect ratio, so the whole
         * picture shows with any spare space left empty.
         */
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Coil's load replaces any earlier request on the same ImageView, so a recycled holder
        // shows the new item's photo.
        holder.image.load(getItem(position).link)
    }

    private object Diff : DiffUtil.ItemCallback<PhotoUi>() {
        override fun areItemsTheSame(oldItem: PhotoUi, newItem: PhotoUi) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: PhotoUi, newItem: PhotoUi) = oldItem == newItem
    }
}
