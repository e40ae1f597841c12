package ru.garnetix.common.entity.company

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import ru.garnetix.common.entity.Company

/**
 * A company as its page shows it. [titles] name its ways to book (null: not loaded yet); a master
 * works alone, so there is no specialist to choose; [isFavorite] is for the signed-in user.
 */
@Parcelize
data class CompanyInfo(
    val id: Int = 0,
    val companyName: String? = null,
    val address: String? = null,
    val phones: List<String?>? = null,
    val images: Company.Images? = null,
    val currency: String? = null,
    val rating: Float = 0f,
    @SerializedName("vipTariff")
    var vip: Boolean = false,
    val titles: Titles? = null,
    val isGroupServicesEnabled: Boolean = false,
    val isMaster: Boolean = false,
    var isFavorite: Boolean = false,
) : Parcelable {

    /** The company as the lists and the booking carry it. */
    fun ejectCompany() = Company(id, companyName, 0, images, phones, address, currency)

    /** The names of the ways to book: by services, by specialist (resources), group services. */
    @Parcelize
    data class Titles(val services: String? = null, val resources: String? = null, val groups: String? = null) : Parcelable
}
