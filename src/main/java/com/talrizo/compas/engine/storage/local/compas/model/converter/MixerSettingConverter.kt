/*
 * Stores a list of mixer settings in ObjectBox as Json text using Gson, and parses that text back
 * into an ArrayList when the entity is read.
 */
package com.talrizo.compas.engine.storage.local.compas.model.converter

import com.talrizo.compas.engine.domain.MixerSetting

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.objectbox.converter.PropertyConverter

/**
 * Converts a list of mixer settings to serialised Json text and back
 */
class MixerSettingConverter : PropertyConverter<MutableList<MixerSetting>, String> {

    private val gson = Gson()

    override fun convertToEntityProperty(databaseValue: String): ArrayList<MixerSetting> {
        // The list's element type is erased at runtime, so a parameterized token is needed; with a
        // plain list class, Gson would build maps instead of MixerSetting objects.
        val type = TypeToken.getParameterized(ArrayList::class.java, MixerSetting::class.java)
        return gson.fromJson(databaseValue, type.type)
    }

    override fun convertToDatabaseValue(entityProperty: MutableList<MixerSetting>): String {
        return gson.toJson(entityProperty)
    }
}
