/*
 * Holds a tick's position, index and whether it is a quarter.
 */
package com.talrizo.compas.ui.compose.widgets

class Tick(val position: Int, val tickIndex: Int, private val quarter: Boolean = false) {
    val isQuarter get() = quarter
}
