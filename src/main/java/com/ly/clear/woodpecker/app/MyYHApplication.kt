package com.ly.clear.woodpecker.app

import android.content.Context
import app.cleaner.core.common.repository.datasource.RemotehDataSource
import app.cleaner.woodpecker.data.repository.FeedbackhRepository
import app.cleaner.woodpecker.data.repository.MainDataSourceHolder
import app.cleaner.woodpecker.data.repository.VipRepository
import app.main.base.common.repository.LoginRepository
import com.gzh.base.ybase.YBastApp
import com.ly.clear.woodpecker.vm.LoginViewModel
import com.ly.clear.woodpecker.vm.MainViewModel
import com.ly.clear.woodpecker.vm.SplashViewModel
import com.ly.clear.woodpecker.vm.VipViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * The repositories share one data source; the view models get theirs from here.
 */
val appModule = module {
    single { RemotehDataSource() }
    single { VipRepository(get()) }
    single { LoginRepository(get()) }
    single { FeedbackhRepository(get()) }
    single { MainDataSourceHolder(get()) }
    viewModel { LoginViewModel(get()) }
    viewModel { VipViewModel(get()) }
    viewModel { MainViewModel(get()) }
    viewModel { SplashViewModel(get()) }
}

class MyYHApplication : YBastApp() {

    companion object {
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        // A host that creates the application again (each Robolectric test) finds Koin started.
        stopKoin()
        startKoin {
            androidContext(this@MyYHApplication)
            modules(appModule)
        }
    }

    /**
     * Starts the SDKs that may run only after the user accepted the agreements. Their stand-ins here
     * (YSky, Umeng in stubs/) need no start, so nothing is left to do.
     */
    fun initSDK() {
    }
}
