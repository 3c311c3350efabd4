/*
 * Describes the EQSettings entity for ObjectBox: entity id 1, a key id plus three int columns
 * (low, mid and high), its cursor factory and its id getter. EQSettingsCursor caches its property
 * ids from here, and EQPreset_ points its setting relation at __INSTANCE. Static fields initialize
 * top to bottom, so __INSTANCE is built before the properties that take it, and __ALL_PROPERTIES
 * after them.
 */
package com.talrizo.compas.engine.storage.local.config;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EQSettings_ implements EntityInfo<EQSettings> {
    public static final String __DB_NAME = "EQSettings";

    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = __DB_NAME;

    public static final Class<EQSettings> __ENTITY_CLASS = EQSettings.class;

    public static final CursorFactory<EQSettings> __CURSOR_FACTORY = new EQSettingsCursor.Factory();

    static final EQSettingsIdGetter __ID_GETTER = new EQSettingsIdGetter();

    public static final EQSettings_ __INSTANCE = new EQSettings_();

    /**
     * Ordinal 0 and property id 1. The true flag marks it as the key that getIdProperty and
     * __ID_PROPERTY expose.
     */
    public static final Property<EQSettings> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<EQSettings> low = new Property<>(__INSTANCE, 1, 2, int.class, "low");

    public static final Property<EQSettings> mid = new Property<>(__INSTANCE, 2, 3, int.class, "mid");

    public static final Property<EQSettings> high = new Property<>(__INSTANCE, 3, 4, int.class, "high");

    /**
     * The order matches each property's ordinal, 0 to 3.
     */
    public static final Property<EQSettings>[] __ALL_PROPERTIES = new Property[]{
        id,
        low,
        mid,
        high
    };

    @SuppressWarnings("unchecked")
    public static final Property<EQSettings> __ID_PROPERTY = (Property) id;

    @Override
    public Property<EQSettings>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<EQSettings> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<EQSettings> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<EQSettings> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Class<EQSettings> getEntityClass() {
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
     * EQSettingsCursor.getId calls this through its ID_GETTER field.
     */
    static final class EQSettingsIdGetter implements IdGetter<EQSettings> {
        @Override
        public long getId(EQSettings object) {
            return object.getId();
        }
    }
}
