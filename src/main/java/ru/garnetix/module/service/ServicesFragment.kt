/*
 * Lists the services covered by one deal, loaded by the deal's id, in a Compose column hosted by a
 * view-based fragment. The list is a Compose state field: the request callback assigns it, and
 * ServiceList recomposes with the new value. Because the field lives with the fragment instance, a
 * recreated view reuses a list it already has and requests nothing. Each service shows its name,
 * its price after the discount and its duration; only discounted services also show the
 * crossed-out full price.
 */
package ru.garnetix.module.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Service
import ru.garnetix.feature_reviews.databinding.FragmentComposeBinding

/** The services of a company that one of its deals covers, with their prices in the deal. */
class ServicesFragment : BaseAppFragment(), ErrorView.ErrorListener {

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /**
     * setContent's lambda reads this property, so every assignment redraws the list.
     */
    private var services by mutableStateOf<List<Service>>(emptyList())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentComposeBinding.inflate(inflater, container, false).apply {
            compose.setContent { ServiceList(services) }
        }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty answer also leaves the list empty, so returning to this view requests it again.
        if (services.isEmpty()) onReloadView()
    }

    override fun onResume() {
        super.onResume()
        // requireArguments throws when no arguments are set; newInstance always sets them.
        context.setCurrentTitle(requireArguments().getParcelableExtra(COMPANY, Company::class.java)?.companyName)
    }

    override fun onReloadView() {
        showProgressBar()
        // On success the progress bar and error view are hidden before the list is replaced;
        // errors go to the view model's global handler.
        viewModel.safeApiCall(
            call = { viewModel.repository.apiLoadDealServices(requireArguments().getInt(DISCOUNT_ID)) },
            successBody = {
                hideProgressBar()
                hideErrorView()
                services = it.data
            },
            errorBody = { viewModel.onGlobalError(it) })
    }

    companion object {
        /**
         * The company key is beauty_shop, the same key the other company screens use in their
         * arguments.
         */
        private const val COMPANY = "beauty_shop"
        private const val DISCOUNT_ID = "discount_id"

        fun newInstance(company: Company, discountId: Int) = ServicesFragment().apply {
            arguments = bundleOf(COMPANY to company, DISCOUNT_ID to discountId)
        }
    }
}

@Composable
private fun ServiceList(services: List<Service>) {
    // Colours come from Garnetix.getClr as ints and are wrapped in Compose Color, not read with
    // colorResource.
    val text = Color(Garnetix.getClr(R.color.color_text))
    val gray = Color(Garnetix.getClr(R.color.gray_3))
    // The list is one scrolling Column, not a lazy list, so every service is composed at once.
    Column(Modifier.verticalScroll(rememberScrollState())) {
        services.forEach { service ->
            Column(Modifier.padding(16.dp)) {
                Text(service.name ?: "", color = text, fontWeight = FontWeight.Medium)
                // The discounted price and the duration share one line, separated by a bullet with
                // two spaces on each side.
                Text(service.getDiscountPrice() + "  •  " + service.getTimeString(), color = text)
                // Only discounted services also show the full price, in gray and crossed out.
                if (service.hasDiscount()) Text(service.getPrice(), color = gray, textDecoration = TextDecoration.LineThrough)
            }
            HorizontalDivider()
        }
    }
}
