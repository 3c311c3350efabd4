/*
 * Declares a parameterless callback for receivers of an event notification.
 */
package com.talrizo.compas.engine

interface EventCallback {
    fun onEvent()
}
