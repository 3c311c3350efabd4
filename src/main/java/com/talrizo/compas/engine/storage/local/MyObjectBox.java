/*
 * Builds the store model for nine entities and returns a BoxStoreBuilder that carries it.
 * builder() calls getModel first. getModel sets the model-wide highest entity, index and relation
 * id pairs. It then runs one buildEntity method per entity, each adding that entity's id pair,
 * properties, indexes and relations to one shared ModelBuilder, and build turns the result into
 * bytes. builder() then registers the matching EntityInfo instance for each of the same nine
 * entities.
 */
package com.talrizo.compas.engine.storage.local;

import com.talrizo.compas.engine.storage.local.compas.model.NoteEntity_;
import com.talrizo.compas.engine.storage.local.compas.model.PatternEntity_;
import com.talrizo.compas.engine.storage.local.compas.model.PatternRefEntity_;
import com.talrizo.compas.engine.storage.local.compas.model.PatternSequenceEntity_;
import com.talrizo.compas.engine.storage.local.compas.model.PresetEntity_;
import com.talrizo.compas.engine.storage.local.compas.model.SongEntity_;
import com.talrizo.compas.engine.storage.local.compas.model.SongLoopElementEntity_;
import com.talrizo.compas.engine.storage.local.config.EQPreset_;
import com.talrizo.compas.engine.storage.local.config.EQSettings_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * The nine entity calls mirror the nine buildEntity calls in getModel, in the same order, and
     * each passes the __INSTANCE singleton of that entity's info class.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(PresetEntity_.__INSTANCE);
        builder.entity(PatternSequenceEntity_.__INSTANCE);
        builder.entity(SongLoopElementEntity_.__INSTANCE);
        builder.entity(SongEntity_.__INSTANCE);
        builder.entity(PatternRefEntity_.__INSTANCE);
        builder.entity(PatternEntity_.__INSTANCE);
        builder.entity(NoteEntity_.__INSTANCE);
        builder.entity(EQPreset_.__INSTANCE);
        builder.entity(EQSettings_.__INSTANCE);
        return builder;
    }

    /**
     * Returns the model as the byte array that the BoxStoreBuilder constructor in builder() takes.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Last entity, index and relation ids of the model
        modelBuilder.lastEntityId(11, 3923679549857524640L);
        // Index 4 is PatternEntity's patternId index, the highest of the four index ids.
        modelBuilder.lastIndexId(4, 7100745901504662457L);
        // Relation 4 is SongEntity's songLoopElementList, the highest of the four relation ids.
        modelBuilder.lastRelationId(4, 9143939069176869537L);
        // Each call opens one entity and closes it with entityDone before returning, so no two
        // entities are open on the shared builder at once.
        buildEntityPresetEntity(modelBuilder);
        buildEntityPatternSequenceEntity(modelBuilder);
        buildEntitySongLoopElementEntity(modelBuilder);
        buildEntitySongEntity(modelBuilder);
        buildEntityPatternRefEntity(modelBuilder);
        buildEntityPatternEntity(modelBuilder);
        buildEntityNoteEntity(modelBuilder);
        buildEntityEQPreset(modelBuilder);
        buildEntityEQSettings(modelBuilder);
        return modelBuilder.build();
    }

    /**
     * PresetEntity, SongEntity and PatternEntity all carry cloudId, timestamp and userId under
     * their three highest property ids. These three entities, plus EQPreset, are the ones that set
     * entity flags 1.
     */
    private static void buildEntityPresetEntity(ModelBuilder modelBuilder) {
        // Each entity passes its own id pair to id. The pair passed to lastPropertyId repeats the pair of its
        // highest-numbered property, here userId 13. Properties are not added in id order, so this
        // pair has to be read off the numbers, not off the last property written.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PresetEntity");
        entityBuilder.id(4, 8782582094602593654L);
        entityBuilder.lastPropertyId(13, 3410725974568497910L);
        entityBuilder.flags(1);

        // Property ids in this entity are 1, 2, 3, 9, 11, 12 and 13; ids 4 to 8 and 10 belong to
        // no property here.
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("cloudId", null, null, 9);
        propertyBuilder.id(11, 3285562150288267498L);

        // In each of the three entities that carry it, timestamp is the only property of the
        // cloudId, timestamp and userId trio with flags 2.
        propertyBuilder = entityBuilder.property("timestamp", null, null, 6);
        propertyBuilder.id(12, 6137936010227341502L);
        propertyBuilder.flags(2);

        propertyBuilder = entityBuilder.property("userId", null, null, 9);
        propertyBuilder.id(13, 3410725974568497910L);

        // Every entity's id property is named id, has property id 1, passes 6 as its fourth
        // argument and sets flags 1.
        propertyBuilder = entityBuilder.property("id", null, null, 6);
        propertyBuilder.id(1, 1767629561990611435L);
        propertyBuilder.flags(1);

        propertyBuilder = entityBuilder.property("name", null, null, 9);
        propertyBuilder.id(2, 3885862408600219328L);

        // Every property given 2080 also gets an index pair through indexId. Index numbers 1 to 4 are
        // spread over EQPreset, PresetEntity, SongEntity and PatternEntity.
        propertyBuilder = entityBuilder.property("presetId", null, null, 9);
        propertyBuilder.id(9, 4399344843719503904L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(2, 379625068699844437L);

        propertyBuilder = entityBuilder.property("paloName", null, null, 9);
        propertyBuilder.id(3, 1952831071081617483L);

        // The last two arguments name the target entity by its own pair: 5 and its long are
        // PatternSequenceEntity's id pair. Relation ids 1 to 4 are spread over PresetEntity,
        // PatternSequenceEntity, PatternEntity and SongEntity.
        entityBuilder.relation("patternSequence", 1, 1977548196760296246L, 5, 1672480388499400085L);
        entityBuilder.entityDone();
    }

    /**
     * PatternSequenceEntity has only its id property, so its lastPropertyId pair is that
     * property's pair; its only other member is the patterns relation.
     */
    private static void buildEntityPatternSequenceEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PatternSequenceEntity");
        entityBuilder.id(5, 1672480388499400085L);
        entityBuilder.lastPropertyId(1, 4414502671129653683L);

        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", null, null, 6);
        propertyBuilder.id(1, 4414502671129653683L);
        propertyBuilder.flags(1);

        // Relation 2 points to entity 6, PatternRefEntity.
        entityBuilder.relation("patterns", 2, 3833200134696196694L, 6, 190682113920598579L);
        entityBuilder.entityDone();
    }

    private static void buildEntitySongLoopElementEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SongLoopElementEntity");
        entityBuilder.id(10, 4256629284540581494L);
        // Property ids here run 1 to 9 with no gaps and are added in order, so mixerSettings, the
        // last one written, is also the highest.
        entityBuilder.lastPropertyId(9, 5989109555929515701L);

        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", null, null, 6);
        propertyBuilder.id(1, 1852958384243166944L);
        propertyBuilder.flags(1);

        propertyBuilder = entityBuilder.property("name", null, null, 9);
        propertyBuilder.id(2, 5226058440124624165L);

        // position and length pass 5 with flags 4. NoteEntity's position and PatternEntity's size
        // use the same pair, and NoteEntity_ and PatternEntity_ declare those as int.
        propertyBuilder = entityBuilder.property("position", null, null, 5);
        propertyBuilder.id(3, 2202790420187184591L);
        propertyBuilder.flags(4);

        propertyBuilder = entityBuilder.property("length", null, null, 5);
        propertyBuilder.id(4, 1384661758301404296L);
        propertyBuilder.flags(4);

        propertyBuilder = entityBuilder.property("paloName", null, null, 9);
        propertyBuilder.id(5, 3453681933829872984L);

        propertyBuilder = entityBuilder.property("loopId", null, null, 9);
        propertyBuilder.id(6, 7130327919750271105L);

        propertyBuilder = entityBuilder.property("tempoBegin", null, null, 9);
        propertyBuilder.id(7, 7055476832386577458L);

        propertyBuilder = entityBuilder.property("tempoEnd", null, null, 9);
        propertyBuilder.id(8, 123373362261467166L);

        propertyBuilder = entityBuilder.property("mixerSettings", null, null, 9);
        propertyBuilder.id(9, 5989109555929515701L);
        entityBuilder.entityDone();
    }

    private static void buildEntitySongEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SongEntity");
        entityBuilder.id(11, 3923679549857524640L);
        entityBuilder.lastPropertyId(6, 2366021278291761619L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("cloudId", null, null, 9);
        propertyBuilder.id(4, 7787432952619234566L);

        propertyBuilder = entityBuilder.property("timestamp", null, null, 6);
        propertyBuilder.id(5, 6988810747528649257L);
        propertyBuilder.flags(2);

        propertyBuilder = entityBuilder.property("userId", null, null, 9);
        propertyBuilder.id(6, 2366021278291761619L);

        propertyBuilder = entityBuilder.property("id", null, null, 6);
        propertyBuilder.id(1, 2736415511776901515L);
        propertyBuilder.flags(1);

        propertyBuilder = entityBuilder.property("name", null, null, 9);
        propertyBuilder.id(2, 1556095725285504695L);

        propertyBuilder = entityBuilder.property("songId", null, null, 9);
        propertyBuilder.id(3, 179802486060597566L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(3, 1942875613587066041L);

        // Relation 4 targets entity 10, SongLoopElementEntity, the entity built just before this
        // one.
        entityBuilder.relation("songLoopElementList", 4, 9143939069176869537L, 10, 4256629284540581494L);
        entityBuilder.entityDone();
    }

    private static void buildEntityPatternRefEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PatternRefEntity");
        // PatternRefEntity stores only patternId next to its id; PatternSequenceEntity's patterns
        // relation points to this entity.
        entityBuilder.id(6, 190682113920598579L);
        entityBuilder.lastPropertyId(2, 3816291188120791046L);

        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", null, null, 6);
        propertyBuilder.id(1, 1425252409193730904L);
        propertyBuilder.flags(1);

        propertyBuilder = entityBuilder.property("patternId", null, null, 9);
        propertyBuilder.id(2, 3816291188120791046L);
        entityBuilder.entityDone();
    }

    private static void buildEntityPatternEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PatternEntity");
        entityBuilder.id(7, 6699297722653634119L);
        // Property ids 8 to 12 belong to no property here; the highest, 15, is userId.
        entityBuilder.lastPropertyId(15, 857710536386899389L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("cloudId", null, null, 9);
        propertyBuilder.id(13, 5349606438180689615L);

        propertyBuilder = entityBuilder.property("timestamp", null, null, 6);
        propertyBuilder.id(14, 612199720276320637L);
        propertyBuilder.flags(2);

        propertyBuilder = entityBuilder.property("userId", null, null, 9);
        propertyBuilder.id(15, 857710536386899389L);

        propertyBuilder = entityBuilder.property("id", null, null, 6);
        propertyBuilder.id(1, 6747955816907114208L);
        propertyBuilder.flags(1);

        propertyBuilder = entityBuilder.property("patternId", null, null, 9);
        propertyBuilder.id(2, 4078156794581273246L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(4, 7100745901504662457L);

        propertyBuilder = entityBuilder.property("name", null, null, 9);
        propertyBuilder.id(3, 8525993327153937120L);

        propertyBuilder = entityBuilder.property("type", null, null, 9);
        propertyBuilder.id(4, 2466161992535254032L);

        propertyBuilder = entityBuilder.property("size", null, null, 5);
        propertyBuilder.id(5, 8828555580196999197L);
        propertyBuilder.flags(4);

        propertyBuilder = entityBuilder.property("instrumentType", null, null, 5);
        propertyBuilder.id(6, 645736636574549349L);
        propertyBuilder.flags(4);

        propertyBuilder = entityBuilder.property("paloName", null, null, 9);
        propertyBuilder.id(7, 7304276635049332867L);
        // Relation 3 targets NoteEntity, entity 8. PatternEntity_ passes the same 3 when it builds
        // its noteList RelationInfo.
        entityBuilder.relation("noteList", 3, 3569994726549148599L, 8, 6698862953875388798L);
        entityBuilder.entityDone();
    }

    private static void buildEntityNoteEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NoteEntity");
        entityBuilder.id(8, 6698862953875388798L);
        entityBuilder.lastPropertyId(4, 299383654901058847L);

        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", null, null, 6);
        propertyBuilder.id(1, 8956551585567969934L);
        propertyBuilder.flags(1);

        propertyBuilder = entityBuilder.property("instrument", null, null, 9);
        propertyBuilder.id(2, 6222785569647501376L);

        // velocity is the only property passing 8, and NoteEntity_ declares it as double.
        propertyBuilder = entityBuilder.property("velocity", null, null, 8);
        propertyBuilder.id(3, 2091876180990591856L);
        propertyBuilder.flags(4);

        propertyBuilder = entityBuilder.property("position", null, null, 5);
        propertyBuilder.id(4, 299383654901058847L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();
    }

    /**
     * EQPreset holds entity id 2 and index 1, the lowest index id in the model.
     */
    private static void buildEntityEQPreset(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EQPreset");
        entityBuilder.id(2, 3068625073405083658L);
        entityBuilder.lastPropertyId(4, 2184329820127455299L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", null, null, 6);
        propertyBuilder.id(1, 4028542963355157916L);
        propertyBuilder.flags(1);

        propertyBuilder = entityBuilder.property("name", null, null, 9);
        propertyBuilder.id(2, 5480421997411171850L);

        // isChangeable is the only property in the model passing 1 as its fourth argument.
        propertyBuilder = entityBuilder.property("isChangeable", null, null, 1);
        propertyBuilder.id(3, 1154259083014788592L);
        propertyBuilder.flags(4);

        // settingId is the only property with non-null second and third arguments, which name the
        // EQSettings entity and "setting". Its fourth argument 11 and flags 1548 appear nowhere
        // else in the model, and its index pair takes index id 1.
        propertyBuilder = entityBuilder.property("settingId", "EQSettings", "setting", 11);
        propertyBuilder.id(4, 2184329820127455299L);
        propertyBuilder.flags(1548);
        propertyBuilder.indexId(1, 7996271443696208756L);
        entityBuilder.entityDone();
    }

    private static void buildEntityEQSettings(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EQSettings");
        // EQSettings holds entity id 1, the lowest in the model, and has no relations or indexes
        // of its own; EQPreset names it through settingId.
        entityBuilder.id(1, 5222902281756421264L);
        entityBuilder.lastPropertyId(4, 3601649507871369373L);

        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", null, null, 6);
        propertyBuilder.id(1, 3822566308386465450L);
        propertyBuilder.flags(1);

        // low, mid and high all pass 5 with flags 4 and take property ids 2 to 4 in the order
        // written.
        propertyBuilder = entityBuilder.property("low", null, null, 5);
        propertyBuilder.id(2, 8412480591451176693L);
        propertyBuilder.flags(4);

        propertyBuilder = entityBuilder.property("mid", null, null, 5);
        propertyBuilder.id(3, 2632713391394108082L);
        propertyBuilder.flags(4);

        propertyBuilder = entityBuilder.property("high", null, null, 5);
        propertyBuilder.id(4, 3601649507871369373L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();
    }
}
