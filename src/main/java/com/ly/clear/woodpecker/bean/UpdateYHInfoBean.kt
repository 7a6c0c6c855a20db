package com.ly.clear.woodpecker.bean

/** The latest version the server offers. */
class UpdateYHInfoBean(val versionId: String?, val versionBody: String?, val downloadUrl: String?, val mustUpdate: Boolean?)
