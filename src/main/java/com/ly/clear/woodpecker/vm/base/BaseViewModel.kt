/*
 * Base class for view models, where launchUI starts a suspend block in viewModelScope and returns
 * its Job, which is cancelled when the model is cleared.
 */
package com.ly.clear.woodpecker.vm.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(), LifecycleObserver {


    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        block()
    }


}
