package com.ly.clear.woodpecker.ui.home

import com.ly.clear.woodpecker.util.RxUtils

class HomeEventListener5(private val fragment: NewHomeFragment):RxUtils.OnEvent{
    override fun onEventClick() {
        // The work runs in HomeEventAction5, which gets this listener, through the fragment's
        // jumpTodo.
        fragment.jumpTodo(HomeEventAction5(this))
    }

}
