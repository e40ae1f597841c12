/*
 * A bottom sheet on the dialog_message layout that shows one HistoryVersion passed in its
 * arguments. The title names the version by its name, or by its number when the name is null. The
 * body shows the version's info, and the button opens the app's store page, then closes. However
 * the sheet is closed, onDismiss marks the update dialog as shown in the repository and raises the
 * last closed banner version to this one.
 */
package ru.garnetix.migration.module.navigation.more.profile.versions.update

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseBottomDialog
import ru.garnetix.common.entity.HistoryVersion

/** What a version of the app brought, with the way to the store; closing it records the version. */
class UpdateVersionDialog : BaseBottomDialog() {

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }
    override var isToolbar = false
    /**
     * This needs the "version" argument that newInstance sets; without it, the !! throws on the
     * first access. The value is read again from the arguments on every access.
     */
    private val version get() = requireArguments().getParcelableExtra("version", HistoryVersion::class.java)!!
    override val title: String get() = Garnetix.getStr(R.string.version_name, version.name ?: version.version.toString())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.dialog_title).text = title
        view.findViewById<TextView>(R.id.dialog_message).text = version.info
        view.findViewById<TextView>(R.id.dialog_button).apply {
            setText(R.string.update_now)
            setOnClickListener {
                // The store link is built from the running package name, so it leads to this app's
                // own page.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
                closeDialog()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // a recreation (the state is saved) takes the sheet down and brings it back: only a close counts
        if (isStateSaved) return
        viewModel.repository.isUpdateDialogShown = true
        // maxOf keeps the mark from going back: closing the sheet of version 5 after version 7 was
        // recorded leaves 7.
        viewModel.repository.lastVersionOfClosedBanner = maxOf(viewModel.repository.lastVersionOfClosedBanner, version.version)
    }

    override fun closeDialog(code: Int) = closeDialog()

    companion object {
        fun newInstance(version: HistoryVersion) = UpdateVersionDialog().apply { arguments = bundleOf("version" to version) }
    }
}
