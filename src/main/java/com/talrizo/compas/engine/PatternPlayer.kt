package com.talrizo.compas.engine

const val PATTERN_TYPE_CONTROL = "accent"
