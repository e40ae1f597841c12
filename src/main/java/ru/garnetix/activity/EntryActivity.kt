package ru.garnetix.activity

import android.content.Context
import android.content.Intent
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Deal

/**
 * Booking: new appointments (by services, mode 33; by specialist, mode 22; again, mode 12) and
 * moving one (mode 32).
 */
class EntryActivity : GarnetixActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context?, company: Company?, mode: Int): Intent =
            Intent(context, EntryActivity::class.java)
                .putExtra("beauty_shop", company)
                .putExtra("create_mode", mode)

        @JvmStatic
        fun getDiscountIntent(context: Context?, deal: Deal, workerId: Int, mode: Int, services: ArrayList<*>): Intent =
            getIntent(context, deal.company, mode)
                .putExtra("discount", deal)
                .putExtra("master_id", workerId)
                .putExtra("services", services)
    }
}
