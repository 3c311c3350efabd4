/*
 * Parse object base whose version, owner and timestamp map to same-named Parse fields via
 * ParseDelegate.
 */
package com.talrizo.compas.engine.storage.cloud.compas.model

import com.parse.ParseObject
import com.parse.ParseUser

open class BaseDTO: ParseObject() {
    var compasVersion by ParseDelegate<Int>()
    var userId by ParseDelegate<ParseUser?>()
    var timestamp by ParseDelegate<Long?>()
}
