package com.ly.clear.woodpecker.vm.clean

import com.ly.clear.woodpecker.fileutils.FileSizeUtils

fun Long.formatSize(): String = FileSizeUtils.formatSize(this)
