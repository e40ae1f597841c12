/*
 * A Glide bitmap transformation that center-crops to the target's proportions at a fraction of its
 * size. The equals method, hashCode and the disk cache key all depend on scale, so Glide's caches
 * keep the results of different scales apart.
 */
package ru.garnetix.common.base

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Crops a picture to the middle of the view's proportions at 1/[scale] of the view's size: a
 * lighter bitmap for a background.
 */
class CropTransform(private val scale: Int) : BitmapTransformation() {

    /**
     * Example: a 1080 x 600 target with scale 4 gives a 270 x 150 crop; each side is at least 1
     * px.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.centerCrop(pool, toTransform, maxOf(1, outWidth / scale), maxOf(1, outHeight / scale))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("ru.garnetix.common.base.CropTransform$scale".toByteArray())
    }

    override fun equals(other: Any?) = other is CropTransform && other.scale == scale

    override fun hashCode() = 31 * CropTransform::class.java.name.hashCode() + scale
}
