/*
 * Hands out one shared Core, created once, through a synchronized getter.
 */
package com.talrizo.compas.engine

class CompasCoreHolder {
    companion object {
        private val core = Core()
        val instance: Core
            @Synchronized get() {
                return core
            }
    }
}
