package com.renromex.purchase.rongcloud

import io.rong.imlib.model.MessageContent

/**
 * The one-argument constructor leaves conent null; command is expected to be one of the constants
 * below, none of which is 0.
 */
class CommandEvent {
    companion object {
        const val COMMAND_PHOTO_CAPTURE = 1
        const val COMMAND_VIDEO_CATALOG = 2
        const val COMMAND_WIFI_CATALOG = 3
        const val COMMAND_WIFI_STATUS = 4
        const val COMMAND_WIFI_CONNECT = 5
        const val COMMAND_VIDEO_UPLOAD = 6
    }

    var command: Int = 0
        private set
    var conent: MessageContent? = null
        private set

    constructor(command: Int) {
        this.command = command
    }

    constructor(command: Int, conent: MessageContent?) {
        this.command = command
        this.conent = conent
    }
}
