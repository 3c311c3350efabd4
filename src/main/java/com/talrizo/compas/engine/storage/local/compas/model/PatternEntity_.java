/*
 * Describes PatternEntity to the store library: its names, entity id 7, ten Property objects, the
 * id getter, the cursor factory and the noteList to-many relation to NoteEntity. The static block
 * builds the properties and the relation, and PatternEntityCursor reads the property ids from
 * them. Slots follow declaration order while model ids do not. For example, cloudId, timestamp and
 * userId take slots 0 to 2 but model ids 13 to 15, the same ids MyObjectBox gives them.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class PatternEntity_ implements EntityInfo<PatternEntity> {
    public static final String __DB_NAME = "PatternEntity";
    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "PatternEntity";
    public static final Class<PatternEntity> __ENTITY_CLASS = PatternEntity.class;
    public static final CursorFactory<PatternEntity> __CURSOR_FACTORY = new PatternEntityCursor.Factory();
    static final PatternEntity_.PatternEntityIdGetter __ID_GETTER = new PatternEntity_.PatternEntityIdGetter();
    /**
     * Set before the static block, which hands it to every Property and to the RelationInfo.
     */
    public static final PatternEntity_ __INSTANCE = new PatternEntity_();
    public static final Property<PatternEntity> cloudId;
    public static final Property<PatternEntity> timestamp;
    public static final Property<PatternEntity> userId;
    public static final Property<PatternEntity> id;
    public static final Property<PatternEntity> patternId;
    public static final Property<PatternEntity> name;
    public static final Property<PatternEntity> type;
    public static final Property<PatternEntity> size;
    public static final Property<PatternEntity> instrumentType;
    public static final Property<PatternEntity> paloName;
    public static final Property<PatternEntity>[] __ALL_PROPERTIES;
    public static final Property<PatternEntity> __ID_PROPERTY;
    public static final RelationInfo<PatternEntity, NoteEntity> noteList;

    public PatternEntity_() {
    }

    @Override
    public Property<PatternEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<PatternEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<PatternEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PatternEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "PatternEntity";
    }

    @Override
    public Class<PatternEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getEntityName() {
        return "PatternEntity";
    }

    @Override
    public int getEntityId() {
        // The literal 7 repeats __ENTITY_ID and the entity id MyObjectBox gives PatternEntity.
        return 7;
    }

    static {
        // The third argument, the model id 13 here, is what PatternEntityCursor sends with each
        // value; the second is only the slot in __ALL_PROPERTIES.
        cloudId = new Property<>(__INSTANCE, 0, 13, String.class, "cloudId");
        // timestamp is the boxed Long, so it can be null, which is why PatternEntityCursor checks
        // it before unboxing.
        timestamp = new Property<>(__INSTANCE, 1, 14, Long.class, "timestamp");
        userId = new Property<>(__INSTANCE, 2, 15, String.class, "userId");
        // Only the id property passes true and a column name, and it is also the one kept as
        // __ID_PROPERTY.
        id = new Property<>(__INSTANCE, 3, 1, Long.TYPE, "id", true, "id");
        patternId = new Property<>(__INSTANCE, 4, 2, String.class, "patternId");
        name = new Property<>(__INSTANCE, 5, 3, String.class, "name");
        type = new Property<>(__INSTANCE, 6, 4, String.class, "type");
        size = new Property<>(__INSTANCE, 7, 5, Integer.TYPE, "size");
        instrumentType = new Property<>(__INSTANCE, 8, 6, Integer.TYPE, "instrumentType");
        paloName = new Property<>(__INSTANCE, 9, 7, String.class, "paloName");
        // The array order matches the slot numbers 0 to 9 given above.
        __ALL_PROPERTIES = new Property[]{cloudId, timestamp, userId, id, patternId, name, type, size, instrumentType, paloName};
        __ID_PROPERTY = id;
        // The getter returns the entity's own noteList field. The final 3 is the relation id
        // MyObjectBox gives noteList, whose target NoteEntity has entity id 8.
        noteList = new RelationInfo<>(__INSTANCE, NoteEntity_.__INSTANCE, new ToManyGetter<PatternEntity, NoteEntity>() {
            @Override
            public List<NoteEntity> getToMany(PatternEntity entity) {
                return entity.noteList;
            }
        }, 3);
    }

    static final class PatternEntityIdGetter implements io.objectbox.internal.IdGetter<PatternEntity> {
        PatternEntityIdGetter() {
        }

        @Override
        public long getId(PatternEntity entity) {
            return entity.getId();
        }
    }
}
