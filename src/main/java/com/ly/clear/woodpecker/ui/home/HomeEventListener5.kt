package com.ly.clear.woodpecker.ui.home

import com.ly.clear.woodpecker.util.RxUtils

class HomeEventListener5(val fragment: NewHomeFragment):RxUtils.OnEvent{
    override fun onEventClick() {
        // The work runs in NewHomeFragmentInitListener5OnEventClick1, which gets this listener,
        // through the fragment's jumpTodo.
        fragment.jumpTodo(NewHomeFragmentInitListener5OnEventClick1(this))
    }

}
