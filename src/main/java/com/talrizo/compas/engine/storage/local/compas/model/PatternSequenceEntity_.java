package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.e_2;
import io.objectbox.i;
import io.objectbox.j.a;
import io.objectbox.j.f_2;
import io.objectbox.relation.b_2;

import java.util.List;

/**
 * Properties for entity "PatternSequenceEntity".
 */
public final class PatternSequenceEntity_ implements e_2<PatternSequenceEntity> {

    public static final String __DB_NAME = "PatternSequenceEntity";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "PatternSequenceEntity";

    public static final Class<PatternSequenceEntity> __ENTITY_CLASS = PatternSequenceEntity.class;

    public static final a<PatternSequenceEntity> __CURSOR_FACTORY = new PatternSequenceEntityCursor.Factory();

    static final PatternSequenceEntityIdGetter __ID_GETTER = new PatternSequenceEntityIdGetter();

    /**
     * Must precede id and patterns, which pass it to their constructors; static fields initialize
     * in text order.
     */
    public final static PatternSequenceEntity_ __INSTANCE = new PatternSequenceEntity_();

    public static final i<PatternSequenceEntity> id = new i<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Holds only id; the patterns relation below is kept apart and not listed here.
     */
    @SuppressWarnings("unchecked")
    public static final i<PatternSequenceEntity>[] __ALL_PROPERTIES = new i[]{
        id
    };

    public static final i<PatternSequenceEntity> __ID_PROPERTY = id;

    /**
     * Reads the same entity.patterns list that PatternSequenceEntityCursor.put passes to
     * checkApplyToManyToDb, so both must keep naming that field.
     */
    public static final b_2<PatternSequenceEntity, PatternRefEntity> patterns = new b_2<>(__INSTANCE,
            PatternRefEntity_.__INSTANCE, new f_2<PatternSequenceEntity>() {
        @Override
        public List<PatternRefEntity> getToMany(PatternSequenceEntity entity) {
            return entity.patterns;
        }
    }, 2);

    @Override
    public i<PatternSequenceEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public i<PatternSequenceEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.j.b_2<PatternSequenceEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public a<PatternSequenceEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        // Literal copy of __DB_NAME; keep both equal.
        return "PatternSequenceEntity";
    }

    @Override
    public Class<PatternSequenceEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Literal copy of __ENTITY_ID; keep both equal.
        return 5;
    }

    public String getEntityName() {
        return "PatternSequenceEntity";
    }

    static final class PatternSequenceEntityIdGetter implements io.objectbox.j.b_2<PatternSequenceEntity> {
        @Override
        public long getId(PatternSequenceEntity object) {
            return object.getId();
        }
    }

}
