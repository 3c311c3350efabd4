/*
 * Describes how ObjectBox stores SongLoopElementEntity: its store name, its entity id, one
 * Property per persisted field, the cursor factory that writes rows, and the getter that reads an
 * object's id. The static fields are read directly, as query keys such as
 * SongLoopElementEntity_.name, and also through the EntityInfo methods, which return those same
 * fields. Java runs static initializers in textual order. So __INSTANCE must stay above the
 * properties, and the properties above __ALL_PROPERTIES, or those fields would capture null.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import com.talrizo.compas.engine.domain.TempoSetting;
import com.talrizo.compas.engine.storage.local.compas.model.converter.MixerSettingConverter;
import com.talrizo.compas.engine.storage.local.compas.model.converter.TempoSettingConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class SongLoopElementEntity_ implements EntityInfo<SongLoopElementEntity> {

    public static final String __DB_NAME = "SongLoopElementEntity";

    public static final int __ENTITY_ID = 10;
    public static final String __ENTITY_NAME = __DB_NAME;

    public static final Class<SongLoopElementEntity> __ENTITY_CLASS = SongLoopElementEntity.class;

    public static final CursorFactory<SongLoopElementEntity> __CURSOR_FACTORY = new SongLoopElementEntityCursor.Factory();

    static final SongLoopElementEntityIdGetter __ID_GETTER = new SongLoopElementEntityIdGetter();

    public static final SongLoopElementEntity_ __INSTANCE = new SongLoopElementEntity_();

    /**
     * The first two numbers are the ordinal, which matches the slot in __ALL_PROPERTIES, and the
     * property id, which runs from 1 to 9. The true flag marks id as the key property.
     */
    public static final Property<SongLoopElementEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<SongLoopElementEntity> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final Property<SongLoopElementEntity> position = new Property<>(__INSTANCE, 2, 3, int.class, "position");

    public static final Property<SongLoopElementEntity> length = new Property<>(__INSTANCE, 3, 4, int.class, "length");

    public static final Property<SongLoopElementEntity> paloName = new Property<>(__INSTANCE, 4, 5, String.class, "paloName");

    public static final Property<SongLoopElementEntity> loopId = new Property<>(__INSTANCE, 5, 6, String.class, "loopId");

    /**
     * This is held in the store as a String column, and TempoSettingConverter maps it to and from
     * the entity's TempoSetting value. tempoEnd below works the same way.
     */
    public static final Property<SongLoopElementEntity> tempoBegin = new Property<>(__INSTANCE, 6, 7, String.class, "tempoBegin", false,
        "tempoBegin", TempoSettingConverter.class, TempoSetting.class);

    public static final Property<SongLoopElementEntity> tempoEnd = new Property<>(__INSTANCE, 7, 8, String.class, "tempoEnd", false,
        "tempoEnd", TempoSettingConverter.class, TempoSetting.class);

    /**
     * MixerSettingConverter turns the stored String into a List and back. The raw List type means
     * this descriptor does not fix the element type.
     */
    public static final Property<SongLoopElementEntity> mixerSettings = new Property<>(__INSTANCE, 8, 9, String.class, "mixerSettings", false,
        "mixerSettings", MixerSettingConverter.class, List.class);

    public static final Property<SongLoopElementEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        name,
        position,
        length,
        paloName,
        loopId,
        tempoBegin,
        tempoEnd,
        mixerSettings
    };

    /**
     * This is the same object as id, cast so that getIdProperty can return it.
     */
    @SuppressWarnings("unchecked")
    public static final Property<SongLoopElementEntity> __ID_PROPERTY = (Property) id;

    @Override
    public Property<SongLoopElementEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<SongLoopElementEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<SongLoopElementEntity> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<SongLoopElementEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Class<SongLoopElementEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Gives the library an object's id. An id of 0 marks an object that has not yet been put.
     */
    static final class SongLoopElementEntityIdGetter implements IdGetter<SongLoopElementEntity> {
        @Override
        public long getId(SongLoopElementEntity object) {
            return object.getId();
        }
    }
}
