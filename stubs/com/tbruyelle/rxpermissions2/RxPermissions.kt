// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry here serves: only the
// members this app calls. It really checks each permission (ContextCompat.checkSelfPermission),
// requests the missing ones through a headless fragment and emits the answers as an RxJava 2
// Observable. Subscribe on the main thread, as with the original.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable

class RxPermissions private constructor(private val fragmentManager: () -> FragmentManager) {

    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager })

    constructor(fragment: Fragment) : this({ fragment.childFragmentManager })

    /** One Permission per name, in the order given; granted ones at once, the others after the user answers. */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val fragment = requestFragment()
        val context = fragment.requireContext()
        val missing = mutableListOf<String>()
        for (name in permissions) {
            if (ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED) {
                emitter.onNext(Permission(name, true))
            } else {
                missing.add(name)
            }
        }
        if (missing.isEmpty()) {
            emitter.onComplete()
        } else {
            fragment.request(missing.toTypedArray()) { answers ->
                answers.forEach { emitter.onNext(it) }
                emitter.onComplete()
            }
        }
    }

    /** One Permission for all the names: granted when every one is, with the names joined. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        requestEach(*permissions).toList().map { answers ->
            Permission(
                answers.joinToString(", ") { it.name },
                answers.all { it.granted },
                answers.any { it.shouldShowRequestPermissionRationale }
            )
        }.toObservable()

    private fun requestFragment(): RxPermissionsFragment {
        val manager = fragmentManager()
        (manager.findFragmentByTag(TAG) as? RxPermissionsFragment)?.let { return it }
        val fragment = RxPermissionsFragment()
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        return fragment
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

/** Headless fragment that asks the system for permissions and hands back the answers. */
class RxPermissionsFragment : Fragment() {
    private val pending = mutableMapOf<Int, (List<Permission>) -> Unit>()
    private var nextCode = 42

    fun request(permissions: Array<String>, answer: (List<Permission>) -> Unit) {
        val code = nextCode++
        pending[code] = answer
        @Suppress("DEPRECATION")
        requestPermissions(permissions, code)
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val answer = pending.remove(requestCode) ?: return
        answer(permissions.mapIndexed { i, name ->
            Permission(
                name,
                i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED,
                shouldShowRequestPermissionRationale(name)
            )
        })
    }
}
