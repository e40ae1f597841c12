/*
 * Shows a bottom dialog for starting an appointment with a company, offering services, specialists
 * and group services. The company comes from the arguments. If its titles are missing, it is
 * loaded through the view model before setup runs; otherwise setup runs at once. setup fills the
 * option labels from the titles, hides options based on company flags, and wires each option to
 * open the next screen and dismiss the dialog.
 */
package ru.garnetix.module.company

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseBottomDialog
import ru.garnetix.common.entity.company.CompanyInfo
import ru.garnetix.databinding.DialogBottomCreateAppointmentBinding
import ru.garnetix.legacy.fragment.groupService.groupServices.GroupServicesFragment

class CreateAppointmentDialog : BaseBottomDialog() {

    companion object {
        @JvmStatic
        fun newInstance(company: CompanyInfo?): CreateAppointmentDialog =
            CreateAppointmentDialog()
                .apply {
                    arguments = Bundle().apply {
                        putParcelable("beauty_shop", company)
                    }
                }
    }

    /**
     * Holds a value only between onCreateView and onDestroyView, so every use goes through safe
     * calls.
     */
    private var binding: DialogBottomCreateAppointmentBinding? = null
    /**
     * Starts as the argument copy and is replaced by the loaded company when titles were missing.
     */
    var company: CompanyInfo? = null

    override val viewModel: BlankViewModel by lazy {
        ViewModelProvider(this)[BlankViewModel::class.java]
    }

    override var isToolbar = false

    override val title = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DialogBottomCreateAppointmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as View).setBackgroundColor(Garnetix.getClr(R.color.transparent))
        view.setBackgroundColor(Garnetix.getClr(R.color.transparent))
        // The key must match the one written by newInstance; a missing argument leaves company
        // null, which leads to loadCompany.
        company = arguments?.getParcelableExtra("beauty_shop", CompanyInfo::class.java)
        // Without titles the company is incomplete and has to be loaded first
        if (company?.titles == null) {
            loadCompany()
        } else {
            setup()
        }
    }

    /**
     * The code is ignored, so every close request simply closes the dialog.
     */
    override fun closeDialog(code: Int) {
        closeDialog()
    }

    private fun setup() {
        company?.titles?.apply {
            binding?.services?.text = this.services
            binding?.specialists?.text = this.resources
            binding?.groupServices?.text = this.groups
        }
        if (company?.isGroupServicesEnabled == true) {
            binding?.groupServicesSeparator?.visibility =
                View.VISIBLE
            binding?.groupServicesSeparator?.visibility =
                View.VISIBLE
        } else {
            binding?.groupServices?.visibility =
                View.GONE
            binding?.groupServicesSeparator?.visibility =
                View.GONE
        }
        // Master companies hide the specialists option, leaving only services and, when enabled,
        // group services.
        if (company?.isMaster == true) {
            binding?.specialists?.visibility =
                View.GONE
        }
        binding?.cancel?.setOnClickListener {
            closeDialog()
        }
        binding?.services?.setOnClickListener {
            // Starts EntryActivity for request code 2002, passing the result of ejectCompany, then
            // dismisses the dialog with state loss allowed.
            context.startActivityForResult(
                EntryActivity.getIntent(
                    context, company?.ejectCompany(), 33
                ), 2002
            )
            dismissAllowingStateLoss()
        }
        binding?.specialists?.setOnClickListener {
            context.startActivityForResult(
                EntryActivity.getIntent(
                    context, company?.ejectCompany(), 22
                ), 2002
            )
            dismissAllowingStateLoss()
        }
        binding?.groupServices?.setOnClickListener {
            // The group services screen replaces the content of this dialog's grandparent
            // fragment, but only when company is non-null; the dialog is dismissed either way.
            company?.let { company ->
                parent?.parent?.replaceFragment(
                    GroupServicesFragment
                        .newInstance(
                            company.ejectCompany()
                        )
                )
            }
            dismissAllowingStateLoss()
        }
    }

    private fun loadCompany() {
        // With no company, the request uses id 0. On success the loaded company replaces the field
        // with vip forced to false, then setup runs. Errors go to the view model.
        viewModel.safeApiCall(
            { viewModel.repository.apiLoadCompany(company?.id ?: 0) },
            {
                company = it.data
                company?.vip = false
                setup()
            },
            { viewModel.onError(it) }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, a late load result still calls setup, but the null binding makes every view
        // update skip.
        binding = null
    }

}
