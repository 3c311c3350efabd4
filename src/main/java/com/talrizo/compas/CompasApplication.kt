package com.talrizo.compas

import android.app.Application
import com.parse.Parse
import com.parse.ParseObject
import com.talrizo.compas.engine.domain.Mapper
import com.talrizo.compas.engine.storage.cloud.compas.model.PatternWriteDTO
import com.talrizo.compas.engine.storage.cloud.compas.model.PresetWriteDTO
import com.talrizo.compas.engine.storage.cloud.compas.model.SongWriteDTO
import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.engine.storage.local.config.ConfigRepository
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.mapstruct.factory.Mappers

/** The app's settings, read by the screens and the player. */
lateinit var config: ConfigRepository

class CompasApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ObjectBox.init(this)
        startKoin {
            modules(module { single { Mappers.getMapper(Mapper::class.java) } })
        }
        config = ConfigRepository(this)
        ParseObject.registerSubclass(PresetWriteDTO::class.java)
        ParseObject.registerSubclass(PatternWriteDTO::class.java)
        ParseObject.registerSubclass(SongWriteDTO::class.java)
        Parse.initialize(Parse.Configuration.Builder(this)
            .applicationId(getString(R.string.parse_app_id))
            .server(getString(R.string.parse_server_url))
            .build())
    }
}
