/*
 * Empty view model built on the shared base class, adding no state or behavior.
 */
package com.ly.clear.woodpecker.vm

import com.ly.clear.woodpecker.vm.base.BaseViewModel
import app.cleaner.woodpecker.data.repository.MainDataSourceHolder

class SplashViewModel(splashhRepository: MainDataSourceHolder) : BaseViewModel() {

}
