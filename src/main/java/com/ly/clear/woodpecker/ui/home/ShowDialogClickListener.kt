/*
 * Handles the two buttons of a confirm dialog shown from the home fragment. Agree opens the system
 * details settings for the fragment's app and launches UsageYHDialogActivity above it, and falls
 * back to the general settings screen if either launch throws. Both buttons dismiss the dialog
 * held in the shared reference.
 */
package com.ly.clear.woodpecker.ui.home

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.ly.clear.woodpecker.dialog.ConfirmDialog
import com.ly.clear.woodpecker.ui.mine.UsageYHDialogActivity
import kotlin.jvm.internal.Ref

class ShowDialogClickListener(
    val dialog: Ref.ObjectRef<ConfirmDialog>,
    val fragment: NewHomeFragment,
    val name: String
) : ConfirmDialog.ClickListener {
    override fun onClickAgree() {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:" + fragment.activity?.packageName)
            fragment.startActivity(intent)
            fragment.startActivity(Intent(fragment.activity, UsageYHDialogActivity::class.java))
        } catch (exception: Exception) {
            val intent =
                Intent(Settings.ACTION_SETTINGS)
            fragment.startActivity(intent)
        }
        // Runs whether the settings launch succeeded or the fallback was used.
        dialog.element.dismiss()
    }

    override fun onClickCancel() {
        dialog.element.dismiss()
    }

}
