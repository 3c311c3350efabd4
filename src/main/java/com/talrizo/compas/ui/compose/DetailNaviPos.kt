/*
 * Positions of the compose detail navigation: main, tempo and mixer.
 */
package com.talrizo.compas.ui.compose

enum class DetailNaviPos {
    MAIN, TEMPO, MIXER
}
