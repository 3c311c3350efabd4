/*
 * Holds the single BoxStore; init must run before any repository reads boxStore.
 */
package com.talrizo.compas.engine.storage.local

import android.content.Context

import io.objectbox.BoxStore

object ObjectBox {

    lateinit var boxStore: BoxStore private set

    fun init(context: Context) {
        boxStore = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .build()
    }
}
