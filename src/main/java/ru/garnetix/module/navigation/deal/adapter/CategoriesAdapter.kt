/*
 * Shows the categories as checkable chips and keeps the ids of the picked ones in insertion order,
 * which readSelectedCategories returns. Picks survive setItems for ids still present, and each
 * pick or unpick by the user updates the set before onChange is called.
 */
package ru.garnetix.module.navigation.deal.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.entity.SimpleItem

/** The categories as chips; each pick or unpick calls [onChange] with the category and its state. */
class CategoriesAdapter(private val onChange: (SimpleItem, Boolean) -> Unit) :
    RecyclerView.Adapter<CategoriesAdapter.Holder>() {

    private var items: List<SimpleItem> = emptyList()
    /**
     * An ordered set: ids come back in the order they were picked, and picking one twice keeps it
     * once.
     */
    private val selected = linkedSetOf<String>()

    class Holder(val chip: Chip) : RecyclerView.ViewHolder(chip)

    /** New categories; the picked ones that are still among them stay picked. */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(categories: List<SimpleItem>) {
        items = categories
        // Picked a and b, then a new list with b and c: only b stays picked, and the dropped ids
        // do not reach onChange.
        selected.retainAll(categories.map { it.id }.toSet())
        notifyDataSetChanged()
    }

    /** The ids of the picked categories. */
    fun readSelectedCategories(): List<String> = selected.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(Chip(parent.context).apply {
        isCheckable = true
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { marginEnd = Garnetix.getDimen(R.dimen.margin_8dp) }
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Cleared before the checked state is set, so a recycled chip does not report the old
        // item's change to onChange.
        holder.chip.setOnCheckedChangeListener(null)
        holder.chip.text = item.value
        holder.chip.isChecked = item.id in selected
        holder.chip.setOnCheckedChangeListener { _, checked ->
            if (checked) selected.add(item.id) else selected.remove(item.id)
            onChange(item, checked)
        }
    }

    override fun getItemCount(): Int = items.size
}
