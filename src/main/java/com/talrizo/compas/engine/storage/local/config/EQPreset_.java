/*
 * Describes how ObjectBox stores EQPreset: entity id 2, four properties, and a to-one relation to
 * EQSettings kept in the settingId column. EQPresetCursor reads its property ids and id getter
 * from here. The relation pairs settingId with the entity's setting field through a ToOneGetter.
 * Static fields initialize top to bottom, so __INSTANCE comes before everything that is passed it.
 */
package com.talrizo.compas.engine.storage.local.config;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.RelationInfo;

public final class EQPreset_ implements EntityInfo<EQPreset> {
    public static final String __DB_NAME = "EQPreset";

    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = __DB_NAME;

    public static final Class<EQPreset> __ENTITY_CLASS = EQPreset.class;

    public static final CursorFactory<EQPreset> __CURSOR_FACTORY = new EQPresetCursor.Factory();

    static final EQPresetIdGetter __ID_GETTER = new EQPresetIdGetter();

    public static final EQPreset_ __INSTANCE = new EQPreset_();

    public static final Property<EQPreset> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<EQPreset> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final Property<EQPreset> isChangeable = new Property<>(__INSTANCE, 2, 3, boolean.class, "isChangeable");

    /**
     * The trailing true differs from the id property's form. The cursor fills this column from
     * setting.getTargetId() rather than from a getter on the entity.
     */
    public static final Property<EQPreset> settingId = new Property<>(__INSTANCE, 3, 4, long.class, "settingId", true);

    public static final Property<EQPreset>[] __ALL_PROPERTIES = new Property[]{
        id,
        name,
        isChangeable,
        settingId
    };

    @SuppressWarnings("unchecked")
    public static final Property<EQPreset> __ID_PROPERTY = (Property) id;

    /**
     * To-one relation from a preset to its EQ settings.
     */
    public static final RelationInfo<EQPreset, EQSettings> setting = new RelationInfo<>(__INSTANCE, EQSettings_.__INSTANCE, settingId, new ToOneGetter<EQPreset, EQSettings>() {
        @Override
        public ToOne<EQSettings> getToOne(EQPreset entity) {
            // Hands the library the entity's own ToOne field, so the library can load or set the
            // EQSettings target through settingId.
            return entity.setting;
        }
    });

    @Override
    public Property<EQPreset>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<EQPreset> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<EQPreset> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<EQPreset> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Class<EQPreset> getEntityClass() {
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
     * Reads the id that EQPresetCursor.getId returns through its ID_GETTER field.
     */
    static final class EQPresetIdGetter implements io.objectbox.internal.IdGetter<EQPreset> {
        @Override
        public long getId(EQPreset object) {
            return object.getId();
        }
    }
}
