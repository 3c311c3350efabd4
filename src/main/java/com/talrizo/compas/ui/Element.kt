/*
 * Pairs two integers, with equality and copying supplied by the data class.
 */
package com.talrizo.compas.ui

data class Element(val id: Int, val label: Int)
