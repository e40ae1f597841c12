/*
 * Shows a dashboard tile with one rounded picture and a "see" button, and a tap on either notifies
 * every registered ExamplesClickListener. It takes no list data: setModel ignores its argument and
 * the count is fixed at zero. The picture comes from setImage, which only stores the value, so it
 * must be called before onBindView for the load to use it.
 */
package ru.garnetix.module.navigation.dashboard.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.databinding.ViewDashboardExamplesBinding
import ru.garnetix.legacy.listener.dashboard.ExamplesClickListener

class ExamplesWidget(
    context: Context
) : DashboardWidget<Any>(context), View.OnClickListener {

    private var binding: ViewDashboardExamplesBinding? = null
    /**
     * Read only in onBindView, so changing it later has no effect until the next bind.
     */
    private var image: String? = null

    override fun setModel(list: ArrayList<Any>) {

    }

    override fun getTag() = javaClass.simpleName

    override fun getTitle(): String {
        return Garnetix.getStr(R.string.examples)
    }

    override fun getCount(): Int {
        return 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View? {
        binding = ViewDashboardExamplesBinding.inflate(inflater, container, true)
        return binding?.root
    }

    override fun initCallbacks() {

    }

    override fun onBindView() {
        setupCount()

        val icon: ImageView? = containerView?.findViewById(R.id.icon)

        icon?.setOnClickListener(this)
        containerView?.findViewById<TextView?>(R.id.see_button)?.setOnClickListener(this)

        // The picture is center-cropped first and its corners are then rounded by the margin_12dp
        // size, so the rounding applies to the cropped frame.
        icon?.let {
            Glide.with(it)
                .load(image)
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Garnetix.getDimen(R.dimen.margin_12dp))))
                .into(it)
        }
    }

    override fun onClick(view: View) {
        events.forEach {
            when (it) {

                is ExamplesClickListener -> it.onExamplesClick()

            }
        }
    }

    fun setImage(image: String?) {
        this.image = image
    }
}
