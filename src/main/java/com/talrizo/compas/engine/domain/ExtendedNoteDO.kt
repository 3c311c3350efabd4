/*
 * A NoteDO with an empty instrument and zero velocity that can carry an optional callback.
 */
package com.talrizo.compas.engine.domain

class ExtendedNoteDO(position: Int, val eventListener: ((Any?, Int) -> Unit)? = null) : NoteDO("", position, 0.0)
