package app.cleaner.core.common.ext

import com.app.base.common.ext.showToast

/**
 * Shows this text as a toast from any thread; null shows nothing.
 */
fun String?.toast() {
    if (this != null) showToast(this)
}
