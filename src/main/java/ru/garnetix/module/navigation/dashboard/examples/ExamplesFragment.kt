/*
 * Lists the city's examples of work in a vertical list, which an inner adapter reads straight from
 * the fragment's examples list. Each load replaces the whole list, redraws it, and shows the empty
 * message only when nothing came back. The binding lives only between view creation and
 * destruction, and every use of it is null-safe.
 */
package ru.garnetix.module.navigation.dashboard.examples

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Example
import ru.garnetix.databinding.FragmentExamplesBinding

/** The examples of work from the server, one picture with its title each; none shows the empty message. */
class ExamplesFragment : BaseAppFragment(), ErrorView.ErrorListener {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /**
     * Null outside the view's lifetime, so a response that arrives after the view is gone updates
     * only the list.
     */
    private var binding: FragmentExamplesBinding? = null
    /**
     * Outlives the view, so a recreated view shows the last loaded items until the next load
     * finishes.
     */
    private val examples = arrayListOf<Example>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentExamplesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.rvExamples?.layoutManager = LinearLayoutManager(requireContext())
        binding?.rvExamples?.adapter = Adapter()
        // Hidden until a load finishes, so the empty message does not flash before data arrives.
        binding?.messageView?.isVisible = false
        // Every view creation loads again.
        onReloadView()
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(Garnetix.getStr(R.string.examples))
    }

    override fun onReloadView() {
        showProgressBar()
        viewModel.executeQuery(viewModel.repository.apiLoadExamples(viewModel.repository.city.id), { response ->
            hideProgressBar()
            if (response.isError) {
                viewModel.onGlobalError(response.error)
            } else {
                hideErrorView()
                // Cleared first, so a reload replaces the list rather than appending to it.
                examples.clear()
                examples.addAll(response.data)
                binding?.rvExamples?.adapter?.notifyDataSetChanged()
                // Zero examples shows the message; any example hides it.
                binding?.messageView?.isVisible = examples.isEmpty()
            }
        }, { viewModel.onGlobalError(it) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the views are not held after destruction.
        binding = null
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Reads the fragment's list directly, so notifying after changing that list is enough.
         */
        override fun getItemCount() = examples.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_example, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.name).text = examples[position].name
            Glide.with(holder.itemView).load(examples[position].image).into(holder.itemView.findViewById<ImageView>(R.id.icon))
        }
    }

    companion object {
        fun newInstance() = ExamplesFragment()
    }
}
