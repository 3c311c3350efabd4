/*
 * Pairs a note value with a flag marking triplet subdivision.
 */
package com.talrizo.compas.ui.compose

data class Resolution(val noteValue: Int, val triplet: Boolean)
