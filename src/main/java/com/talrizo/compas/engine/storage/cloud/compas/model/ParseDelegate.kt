/*
 * Property delegate that stores a value in a ParseObject under the property's own name.
 */
package com.talrizo.compas.engine.storage.cloud.compas.model

import com.parse.ParseObject

import kotlin.reflect.KProperty

class ParseDelegate<T>() {
    operator fun getValue(parseObj: ParseObject, propertyMetadata: KProperty<*>): T {
        @Suppress("UNCHECKED_CAST")
        return parseObj.get(propertyMetadata.name) as T
    }

    operator fun setValue(parseObj: ParseObject, propertyMetadata: KProperty<*>, value: Any?) {
        // Null assignments are ignored, so the previous stored value stays.
        if (value != null) {
            return parseObj.put(propertyMetadata.name, value)
        }
    }
}
