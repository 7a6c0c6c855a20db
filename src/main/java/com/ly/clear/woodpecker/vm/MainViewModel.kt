/*
 * Declares a BaseViewModel built from a MainDataSourceHolder, holding one private LiveData field.
 */
package com.ly.clear.woodpecker.vm

import androidx.lifecycle.MutableLiveData
import app.cleaner.woodpecker.data.repository.MainDataSourceHolder
import com.ly.clear.woodpecker.vm.base.BaseViewModel

class MainViewModel(mainhRepository: MainDataSourceHolder) : BaseViewModel() {


    private val smsLiveData = MutableLiveData<Any>()

}
