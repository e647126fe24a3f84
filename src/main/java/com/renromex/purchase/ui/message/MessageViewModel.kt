/*
 * Holds a fixed text in LiveData, exposing only the read-only view while keeping the mutable
 * source private.
 */
package com.renromex.purchase.ui.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MessageViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is dashboard Fragment"
    }
    val text: LiveData<String> = _text
}
