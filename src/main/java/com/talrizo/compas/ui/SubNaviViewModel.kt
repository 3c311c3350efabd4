package com.talrizo.compas.ui

import androidx.lifecycle.p
import androidx.lifecycle.x

/**
 * Holds the sub-navigation entries and which one is active.
 */
class SubNaviViewModel : x() {
    var elements: p<List<Element>> = p();
    var activeElement: p<Element> = p();

}
