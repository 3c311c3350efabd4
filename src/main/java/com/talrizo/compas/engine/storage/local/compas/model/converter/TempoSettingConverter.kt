/*
 * Stores a TempoSetting in ObjectBox as Json text using Gson, and parses that text back into a
 * TempoSetting when the entity is read.
 */
package com.talrizo.compas.engine.storage.local.compas.model.converter

import com.talrizo.compas.engine.domain.TempoSetting

import com.google.gson.Gson

import io.objectbox.converter.PropertyConverter

class TempoSettingConverter: PropertyConverter<TempoSetting, String> {
    private val gson = Gson()

    override fun convertToEntityProperty(databaseValue: String): TempoSetting {
        // A plain class token is enough here, since the target type has no generic parameters.
        return gson.fromJson(databaseValue, TempoSetting::class.java)
    }

    override fun convertToDatabaseValue(entityProperty: TempoSetting): String {
        return gson.toJson(entityProperty)
    }
}
