/*
 * Drives a phone-number sign-in: sendSms and login each run a LoginRepository call under
 * Dispatchers.IO and publish the result to LiveData that the view observes. Both pass the caller's
 * headers to the repository as given.
 */
package com.ly.clear.woodpecker.vm

import androidx.lifecycle.MutableLiveData
import com.ly.clear.woodpecker.bean.TokenBean
import com.ly.clear.woodpecker.bean.base.ResulthData
import app.main.base.common.repository.LoginRepository
import com.ly.clear.woodpecker.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginViewModel(
    private val loginRepository: LoginRepository,
) : BaseViewModel() {


    val smsLiveData = MutableLiveData<Any>()


    val tokenLiveData = MutableLiveData<TokenBean>()


    private val stateLiveData = MutableLiveData<Any>()


    fun sendSms(
        headers: MutableMap<String, Any>, phone: String, from: String
    ) = launchUI {
        // The request runs on the background dispatcher; the result is handled back in the UI scope.
        val result = withContext(Dispatchers.IO) {
            loginRepository.getSMS(headers, phone, from)
        }
        // Only a Success result updates smsLiveData; any other result leaves its previous value in
        // place.
        if (result is ResulthData.Success) {
            smsLiveData.value = result.data
        }
    }


    fun login(
        headers: MutableMap<String, Any>, phone: String, code: String
    ) = launchUI {
        val result = withContext(Dispatchers.IO) {
            loginRepository.login(headers, phone, code)
        }
        if (result is ResulthData.Success) {
            tokenLiveData.value = result.data
        } else {
            // Any non-Success result posts null, so observers of tokenLiveData must treat null as
            // a failed login.
            tokenLiveData.value = null
        }

    }


}
