package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.e_2;
import io.objectbox.i;
import io.objectbox.j.a;
import io.objectbox.j.f_2;
import io.objectbox.relation.b_2;

import java.util.List;

/**
 * Metadata for PatternEntity, entity id 7. Slots and property ids differ here: cloudId is slot 0
 * but property 13, and id is slot 3 but property 1, following the order the properties are added
 * in MyObjectBox.
 */
public final class PatternEntity_ implements e_2<PatternEntity> {
    public static final String __DB_NAME = "PatternEntity";
    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "PatternEntity";
    public static final Class<PatternEntity> __ENTITY_CLASS = PatternEntity.class;
    public static final a<PatternEntity> __CURSOR_FACTORY = new PatternEntityCursor.Factory();
    static final PatternEntity_.PatternEntityIdGetter __ID_GETTER = new PatternEntity_.PatternEntityIdGetter();
    /**
     * Built before the static block, which passes it to every property and to noteList. Static
     * fields initialise in text order.
     */
    public static final PatternEntity_ __INSTANCE = new PatternEntity_();
    public static final i<PatternEntity> cloudId;
    public static final i<PatternEntity> timestamp;
    public static final i<PatternEntity> userId;
    public static final i<PatternEntity> id;
    public static final i<PatternEntity> patternId;
    public static final i<PatternEntity> name;
    public static final i<PatternEntity> type;
    public static final i<PatternEntity> size;
    public static final i<PatternEntity> instrumentType;
    public static final i<PatternEntity> paloName;
    public static final i<PatternEntity>[] __ALL_PROPERTIES;
    public static final i<PatternEntity> __ID_PROPERTY;
    public static final b_2<PatternEntity, NoteEntity> noteList;

    public PatternEntity_() {
    }

    @Override
    public i<PatternEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public i<PatternEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.j.b_2<PatternEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public a<PatternEntity> getCursorFactory() {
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
        return 7;
    }

    static {
        // The third argument must match the property's number in MyObjectBox, for example paloName
        // 7. The second argument follows the order of __ALL_PROPERTIES, which is also the order
        // the model adds them.
        cloudId = new i<>(__INSTANCE, 0, 13, String.class, "cloudId");
        // Long.class rather than Long.TYPE, so the timestamp may be null; PatternEntityCursor
        // checks for that before writing it.
        timestamp = new i<>(__INSTANCE, 1, 14, Long.class, "timestamp");
        userId = new i<>(__INSTANCE, 2, 15, String.class, "userId");
        id = new i<>(__INSTANCE, 3, 1, Long.TYPE, "id", true, "id");
        patternId = new i<>(__INSTANCE, 4, 2, String.class, "patternId");
        name = new i<>(__INSTANCE, 5, 3, String.class, "name");
        type = new i<>(__INSTANCE, 6, 4, String.class, "type");
        size = new i<>(__INSTANCE, 7, 5, Integer.TYPE, "size");
        instrumentType = new i<>(__INSTANCE, 8, 6, Integer.TYPE, "instrumentType");
        paloName = new i<>(__INSTANCE, 9, 7, String.class, "paloName");
        __ALL_PROPERTIES = new i[]{cloudId, timestamp, userId, id, patternId, name, type, size, instrumentType, paloName};
        __ID_PROPERTY = id;
        // The final 3 is noteList's relation id in MyObjectBox. The getter returns the entity's
        // own noteList field, the same list PatternEntityCursor applies after a put.
        noteList = new b_2<>(__INSTANCE, NoteEntity_.__INSTANCE, new f_2<PatternEntity>() {
            @Override
            public List<NoteEntity> getToMany(PatternEntity entity) {
                return entity.noteList;
            }
        }, 3);
    }

    static final class PatternEntityIdGetter implements io.objectbox.j.b_2<PatternEntity> {
        PatternEntityIdGetter() {
        }

        @Override
        public long getId(PatternEntity entity) {
            return entity.getId();
        }
    }
}
