package app.ui.dialog

import android.content.Context
import android.util.DisplayMetrics

/**
 * Dialog base of this package: the shared one (size by ratio, dim, init hook, animators), plus the
 * display metrics its dialogs size themselves by.
 */
abstract class BaseDialog(context: Context) : app.ui.base.widget.dialog.BaseDialog(context) {

    fun displayMetrics(): DisplayMetrics? = context.resources.displayMetrics
}
