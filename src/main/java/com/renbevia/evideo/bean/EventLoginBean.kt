package com.renbevia.evideo.bean

/** Posted on EventBus when a sign-in answer arrives; 90027 carries a WeChat binding code as openid. */
class EventLoginBean(val eventType: Int, val openid: String?)
