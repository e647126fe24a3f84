package com.renromex.purchase.event

/**
 * 事件消息
 */
class Message
