/*
 * Base list of company cards for the dashboard blocks. setItems copies in a new list and redraws.
 * Each bind fills the name, address and big image, sets the tap, then lets a subclass bind its
 * extras. The click listener may be set at any time, since a card reads it only when tapped.
 */
package ru.garnetix.module.navigation.dashboard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.garnetix.R
import ru.garnetix.common.entity.retrofit.response.CompanyShort
import ru.garnetix.legacy.listener.dashboard.CompanyClickListener

/** The companies of a dashboard block, one card each; a tap on one goes to the company click. */
open class CompanyShortAdapter : RecyclerView.Adapter<CompanyShortAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val items = arrayListOf<CompanyShort>()
    private var companyClick: CompanyClickListener? = null

    fun setItems(items: ArrayList<CompanyShort>) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not reach it.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setCompanyClick(listener: CompanyClickListener?) {
        companyClick = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_company_short, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.itemView.run {
            findViewById<TextView>(R.id.name).text = item.companyName
            findViewById<TextView>(R.id.address).text = item.address
            Glide.with(this).load(item.images?.big).into(findViewById<ImageView>(R.id.icon))
            // With no listener set, a tap does nothing.
            setOnClickListener { companyClick?.onCompanyClick(item.id, item.companyName) }
        }
        // Runs after the common fields, so a subclass sees a fully bound card.
        bind(holder.itemView, item)
    }

    /** Binds what a block's card has beyond the common ones. */
    protected open fun bind(view: View, item: CompanyShort) {}
}
