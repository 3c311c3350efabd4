/*
 * Describes PatternSequenceEntity to ObjectBox: entity id 5, a single long id property, the id
 * getter, and PatternSequenceEntityCursor.Factory. It also declares the patterns relation to
 * PatternRefEntity, which reads the entity's patterns list; PatternSequenceEntityCursor.put
 * applies this relation after storing a row. Static fields initialise in order, so __INSTANCE
 * exists before id and patterns pass it to their constructors. PatternRefEntity_.__INSTANCE is
 * read when this class initialises.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "PatternSequenceEntity".
 */
public final class PatternSequenceEntity_ implements EntityInfo<PatternSequenceEntity> {

    public static final String __DB_NAME = "PatternSequenceEntity";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "PatternSequenceEntity";

    public static final Class<PatternSequenceEntity> __ENTITY_CLASS = PatternSequenceEntity.class;

    public static final CursorFactory<PatternSequenceEntity> __CURSOR_FACTORY = new PatternSequenceEntityCursor.Factory();

    /**
     * Package-private so PatternSequenceEntityCursor can hold it under its concrete type.
     */
    static final PatternSequenceEntityIdGetter __ID_GETTER = new PatternSequenceEntityIdGetter();

    public final static PatternSequenceEntity_ __INSTANCE = new PatternSequenceEntity_();

    /**
     * Ordinal 0, property id 1, marked as the id; it is the only entry in __ALL_PROPERTIES.
     */
    public static final Property<PatternSequenceEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    @SuppressWarnings("unchecked")
    public static final Property<PatternSequenceEntity>[] __ALL_PROPERTIES = new Property[]{
        id
    };

    public static final Property<PatternSequenceEntity> __ID_PROPERTY = id;

    /**
     * Links this entity to PatternRefEntity_, and 2 identifies the relation. The anonymous getter
     * hands ObjectBox the entity's own patterns field, not a copy, so changes made through the
     * relation act on that list.
     */
    public static final RelationInfo<PatternSequenceEntity, PatternRefEntity> patterns = new RelationInfo<>(__INSTANCE,
            PatternRefEntity_.__INSTANCE, new ToManyGetter<PatternSequenceEntity, PatternRefEntity>() {
        @Override
        public List<PatternRefEntity> getToMany(PatternSequenceEntity entity) {
            return entity.patterns;
        }
    }, 2);

    @Override
    public Property<PatternSequenceEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<PatternSequenceEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<PatternSequenceEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PatternSequenceEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "PatternSequenceEntity";
    }

    @Override
    public Class<PatternSequenceEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return 5;
    }

    public String getEntityName() {
        return "PatternSequenceEntity";
    }

    static final class PatternSequenceEntityIdGetter implements io.objectbox.internal.IdGetter<PatternSequenceEntity> {
        @Override
        public long getId(PatternSequenceEntity object) {
            return object.getId();
        }
    }

}
