package com.ly.clear.woodpecker.ui.home

import com.ly.clear.woodpecker.util.RxUtils

class LargeFileClickListener(val fragment: NewHomeFragment):RxUtils.OnEvent{
    override fun onEventClick() {
        // The work runs in OpenLargeFilesAction, which gets this listener,
        // through the fragment's jumpTodo.
        fragment.jumpTodo(OpenLargeFilesAction(this))
    }

}
