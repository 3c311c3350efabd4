/*
 * Property delegate that stores a value as a Gson JSON string under the property's name and parses
 * it back using the property's declared type.
 */
package com.talrizo.compas.engine.storage.cloud.compas.model

import com.parse.ParseObject

import com.google.gson.Gson

import kotlin.reflect.KProperty
import kotlin.reflect.jvm.javaType

class ParseJSONDelegate<T>() {
    val gson = Gson()

    operator fun getValue(parseObj: ParseObject, propertyMetadata: KProperty<*>): T {
        val json = parseObj.get(propertyMetadata.name) as String
        return gson.fromJson<T>(json, propertyMetadata.returnType.javaType)
    }

    operator fun setValue(parseObj: ParseObject, propertyMetadata: KProperty<*>, value: Any?) {
        // Null assignment leaves the stored JSON unchanged.
        if (value != null) {
            return parseObj.put(propertyMetadata.name, gson.toJson(value))
        }
    }
}
