// Stand-in for Anko (org.jetbrains.anko, anko-commons), which no registry here serves: only the
// members this app calls. startActivity really starts the activity with the extras; dip really
// converts density-independent pixels with the display density.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
