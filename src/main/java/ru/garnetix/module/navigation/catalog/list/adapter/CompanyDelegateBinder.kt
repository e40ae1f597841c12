/*
 * Binds one catalog company into a reused list row, called as a function with the adapter's
 * payloads, which it ignores so every call rebinds the whole row. It sets the address and name,
 * then branches on the VIP flag. VIP rows get a VIP background, a rounded logo and either a static
 * picture or an auto-scrolling background pager driven by a segmented progress bar. Plain rows get
 * the card colour and a single icon. Because rows are reused, each branch hides or stops whatever
 * the other branch may have left visible.
 */
package ru.garnetix.module.navigation.catalog.list.adapter

import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.bumptech.glide.request.RequestOptions.centerCropTransform
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.CropTransform
import ru.garnetix.common.base.getClr
import ru.garnetix.common.base.getDrwbl
import ru.garnetix.common.base.setTint
import ru.garnetix.common.base.pager.InfinitePagerAdapter
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.catalog.CatalogCompany
import ru.garnetix.databinding.ListItemCatalogBinding
import ru.garnetix.migration.module.navigation.catalog.CompanyClickListener
import ru.garnetix.module.navigation.catalog.BackgroundsAdapter

class CompanyDelegateBinder(
    private val holder: AdapterDelegateViewBindingViewHolder<CatalogCompany, ListItemCatalogBinding>,
    private val listener: CompanyClickListener
) : (List<Any>) -> Unit {

    override fun invoke(payloads: List<Any>) = with(holder.binding) {
        autoScroll.isVisible = false
        // A city id of 0 means no city is chosen, so the distance is appended only when one is
        // set.
        if (RepositoryImpl.getInstance().city.id != 0) {
            val span = SpannableString(
                holder.item.address + "  " + holder.item.rangeInMeters
            )
            // The span is measured back from the end so that it covers exactly the distance text.
            // For example, "Main St 5" plus two spaces plus "300 m" gives 16 characters, and
            // characters 11 to 16 are coloured.
            span.setSpan(
                ForegroundColorSpan(getClr(R.color.colorAccent)), span.length - holder.item.rangeInMeters.length,
                span.length, SPAN_EXCLUSIVE_EXCLUSIVE
            )
            address.text = span
        } else {
            address.text = holder.item.address
        }

        name.text = holder.item.name
        if (holder.item.vipTariff) {
            val params = icon.layoutParams as ConstraintLayout.LayoutParams
            rlCompanyInfo.background = holder.binding.root.getDrwbl(R.drawable.background_vip)
            icon.layoutParams = params
            // A single background (or none) is shown as a static image, several as a slideshow
            if (holder.item.backgrounds.isNullOrEmpty() || (holder.item.backgrounds?.size
                    ?: 0) <= 1
            ) {
                // Stops any slideshow and progress left from an earlier VIP item bound to this
                // same row before the static image is shown.
                progressBar.reset()
                autoScroll.stopAutoScroll()
                progressBar.pause()
                autoScroll.isVisible = false
                progressBar.isVisible = false
                icon.isVisible = false
                ivIconVip.isVisible = true
                // Exactly one background is shown as that image. A null or empty list falls back
                // to the item's source image.
                if (holder.item.backgrounds?.size == 1) {
                    Glide.with(holder.binding.root).load(holder.item.backgrounds?.get(0)).apply(bitmapTransform(CropTransform(2)))
                        .into(ivIconVip)

                } else {
                    Glide.with(holder.binding.root).load(holder.item.image?.sourceImage).apply(bitmapTransform(CropTransform(2)))
                        .into(ivIconVip)
                }
            } else {
                autoScroll.isVisible = holder.item.backgrounds.isNullOrEmpty().not()
                val adapterBg =
                    BackgroundsAdapter { _, _ ->
                        listener.onCompanyClicked(
                            holder.item.id,
                            holder.item.name
                        )
                    }.apply {
                        // A null background list becomes an empty list.
                        setItems(holder.item.backgrounds ?: arrayListOf())
                    }
                // A new adapter is built on every bind, so the pages always belong to the current
                // item.
                autoScroll.adapter = InfinitePagerAdapter(adapterBg)
                icon.isVisible = false
                ivIconVip.isVisible = false
                darkLayout.isVisible = true
                progressBar.isVisible = true
                // There is one progress segment per background, so three backgrounds give three
                // segments.
                progressBar.setSegmentCount(holder.item.backgrounds?.size ?: 0)
                // The bar is linked to the pager and given its listener before auto-scroll starts.
                progressBar.setViewPager(autoScroll)
                progressBar.start()
                progressBar.listener = CompanyProgressBarListener(holder)
                autoScroll.startAutoScroll()
            }

            logo.isVisible = true
            // The logo takes the big image, centre-cropped, with corners rounded by the 12dp
            // margin dimension.
            Glide.with(holder.binding.root)
                .load(holder.item.image?.big)
                .apply(centerCropTransform())
                .optionalTransform(RoundedCorners(Garnetix.getDimen(R.dimen.margin_12dp)))
                .into(logo)
            darkLayout.isVisible = true
            // Visibility follows the award flag. The award image is loaded only when a URL is
            // present, so the view may show without a new image.
            ivAwards.isVisible = holder.item.award
            ivAwards2.isVisible = false
            if (holder.item.awardsImage != null)
                Glide.with(holder.binding.root).load(holder.item.awardsImage).apply(RequestOptions.noTransformation())
                    .into(ivAwards)
        } else {
            // Plain rows show awards in ivAwards2 instead, mirroring the VIP branch.
            ivAwards.isVisible = false
            ivAwards2.isVisible = holder.item.award
            if (holder.item.awardsImage != null)
                Glide.with(holder.binding.root).load(holder.item.awardsImage).apply(RequestOptions.noTransformation())
                    .into(ivAwards2)
            rlCompanyInfo.setBackgroundColor(getClr(R.color.color_card))
            val params = icon.layoutParams as ConstraintLayout.LayoutParams
            icon.layoutParams = params
            icon.isVisible = true
            Glide.with(holder.binding.root)
                .load(holder.item.image?.big)
                .apply(RequestOptions.noTransformation())
                .into(icon)
            progressBar.pause()
            progressBar.isVisible = false
            autoScroll.isVisible = false
            // Clearing the adapter keeps a reused row from holding the previous VIP item's pages.
            autoScroll.adapter = null
            logo.isVisible = false
            ivIconVip.isVisible = false
            darkLayout.isVisible = false
        }
        // A rating of exactly 0 tints the star gray. Any other value, such as 4.5, tints it orange
        // and shows "4.5".
        ivStar.setTint(
            (if (holder.item.rating == 0F) R.color.gray_3 else R.color.orange)
        )
        tvRating.text = holder.item.rating.toString()
        ivVip.isVisible = holder.item.vipTariff
        // The lambda reads holder.item when clicked, so it reports whichever item is bound at that
        // moment.
        root.setOnClickListener { listener.onCompanyClicked(holder.item.id, holder.item.name) }
    }
}
