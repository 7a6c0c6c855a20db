package com.ly.clear.woodpecker.vm

import com.ly.clear.woodpecker.vm.base.BaseViewModel
import cleaner.core.module.feature.repository.SplashRepository

/**
 * The repository is a plain parameter, not a property, so members cannot use it.
 */
class SplashViewModel(splashhRepository: SplashRepository) : BaseViewModel() {

}
