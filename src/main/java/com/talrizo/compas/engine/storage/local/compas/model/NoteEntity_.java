/*
 * Describes NoteEntity to the store library: its names, entity id 8, four Property objects, how to
 * read an entity's id and how to make a cursor for it. NoteEntityCursor reads its property ids
 * from here, and MyObjectBox registers __INSTANCE with the store builder.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class NoteEntity_ implements EntityInfo<NoteEntity> {
    public static final String __DB_NAME = "NoteEntity";
    public static final int __ENTITY_ID = 8;
    public static final String __ENTITY_NAME = "NoteEntity";
    public static final Class<NoteEntity> __ENTITY_CLASS = NoteEntity.class;
    public static final CursorFactory<NoteEntity> __CURSOR_FACTORY = new NoteEntityCursor.Factory();
    static final NoteEntity_.NoteEntityIdGetter __ID_GETTER = new NoteEntity_.NoteEntityIdGetter();
    /**
     * Set before the static block runs, because static fields initialise in declaration order and
     * every Property built there receives this instance.
     */
    public static final NoteEntity_ __INSTANCE = new NoteEntity_();
    public static final Property<NoteEntity> id;
    public static final Property<NoteEntity> instrument;
    public static final Property<NoteEntity> velocity;
    public static final Property<NoteEntity> position;
    public static final Property<NoteEntity>[] __ALL_PROPERTIES;
    public static final Property<NoteEntity> __ID_PROPERTY;

    public NoteEntity_() {
    }

    @Override
    public Property<NoteEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<NoteEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<NoteEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<NoteEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "NoteEntity";
    }

    @Override
    public Class<NoteEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getEntityName() {
        return "NoteEntity";
    }

    @Override
    public int getEntityId() {
        // The literal 8 repeats __ENTITY_ID and the entity id MyObjectBox gives NoteEntity, so all
        // three have to change together.
        return 8;
    }

    static {
        // The second argument is the property's slot in __ALL_PROPERTIES and the third its model
        // id, matching the ids in MyObjectBox. For example, velocity is slot 2 and model id 3.
        id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        instrument = new Property<>(__INSTANCE, 1, 2, String.class, "instrument");
        velocity = new Property<>(__INSTANCE, 2, 3, Double.TYPE, "velocity");
        position = new Property<>(__INSTANCE, 3, 4, Integer.TYPE, "position");
        __ALL_PROPERTIES = new Property[]{id, instrument, velocity, position};
        __ID_PROPERTY = id;
    }

    static final class NoteEntityIdGetter implements IdGetter<NoteEntity> {
        NoteEntityIdGetter() {
        }

        @Override
        public long getId(NoteEntity entity) {
            return entity.getId();
        }
    }
}
