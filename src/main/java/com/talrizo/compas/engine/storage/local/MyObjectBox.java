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

import io.objectbox.d_2;
import io.objectbox.g_2;

/**
 * Defines the stored model for nine entities and registers their metadata classes. The id numbers
 * and their paired long values below must stay in step with each other and with the entity
 * metadata classes.
 */
public class MyObjectBox {

    /**
     * Every entity built in getModel is registered here too, in the same order. An entity added to
     * only one of the two lists leaves them out of step.
     */
    public static d_2 builder() {
        d_2 builder = new d_2(getModel());
        builder.c(PresetEntity_.__INSTANCE);
        builder.c(PatternSequenceEntity_.__INSTANCE);
        builder.c(SongLoopElementEntity_.__INSTANCE);
        builder.c(SongEntity_.__INSTANCE);
        builder.c(PatternRefEntity_.__INSTANCE);
        builder.c(PatternEntity_.__INSTANCE);
        builder.c(NoteEntity_.__INSTANCE);
        builder.c(EQPreset_.__INSTANCE);
        builder.c(EQSettings_.__INSTANCE);
        return builder;
    }

    /**
     * The three header pairs repeat the highest ids used below. Entity 11 is SongEntity's pair,
     * index 4 is PatternEntity's patternId pair, and relation 4 is SongEntity's
     * songLoopElementList pair. Raising any of those ids below means raising its header pair too.
     */
    private static byte[] getModel() {
        g_2 modelBuilder = new g_2();
        // Last entity, index and relation ids of the model
        modelBuilder.d(11, 3923679549857524640L);
        modelBuilder.e(4, 7100745901504662457L);
        modelBuilder.f(4, 9143939069176869537L);
        buildEntityPresetEntity(modelBuilder);
        buildEntityPatternSequenceEntity(modelBuilder);
        buildEntitySongLoopElementEntity(modelBuilder);
        buildEntitySongEntity(modelBuilder);
        buildEntityPatternRefEntity(modelBuilder);
        buildEntityPatternEntity(modelBuilder);
        buildEntityNoteEntity(modelBuilder);
        buildEntityEQPreset(modelBuilder);
        buildEntityEQSettings(modelBuilder);
        return modelBuilder.a();
    }

    private static void buildEntityPresetEntity(g_2 modelBuilder) {
        // Each entity passes its own id pair to e. The pair passed to f repeats the pair of its
        // highest-numbered property, here userId 13. Properties are not added in id order, so this
        // pair has to be read off the numbers, not off the last property written.
        g_2.a entityBuilder = modelBuilder.c("PresetEntity");
        entityBuilder.e(4, 8782582094602593654L);
        entityBuilder.f(13, 3410725974568497910L);
        entityBuilder.d(1);

        g_2.b_2 propertyBuilder = entityBuilder.g("cloudId", null, null, 9);
        propertyBuilder.d(11, 3285562150288267498L);

        propertyBuilder = entityBuilder.g("timestamp", null, null, 6);
        propertyBuilder.d(12, 6137936010227341502L);
        propertyBuilder.c(2);

        propertyBuilder = entityBuilder.g("userId", null, null, 9);
        propertyBuilder.d(13, 3410725974568497910L);

        propertyBuilder = entityBuilder.g("id", null, null, 6);
        propertyBuilder.d(1, 1767629561990611435L);
        propertyBuilder.c(1);

        propertyBuilder = entityBuilder.g("name", null, null, 9);
        propertyBuilder.d(2, 3885862408600219328L);

        // Every property given 2080 also gets an index pair through e. Index numbers 1 to 4 are
        // spread over EQPreset, PresetEntity, SongEntity and PatternEntity.
        propertyBuilder = entityBuilder.g("presetId", null, null, 9);
        propertyBuilder.d(9, 4399344843719503904L);
        propertyBuilder.c(2080);
        propertyBuilder.e(2, 379625068699844437L);

        propertyBuilder = entityBuilder.g("paloName", null, null, 9);
        propertyBuilder.d(3, 1952831071081617483L);

        // The last two arguments name the target entity by its own pair: 5 and its long are
        // PatternSequenceEntity's e pair. Relation ids 1 to 4 are spread over PresetEntity,
        // PatternSequenceEntity, PatternEntity and SongEntity.
        entityBuilder.h("patternSequence", 1, 1977548196760296246L, 5, 1672480388499400085L);
        entityBuilder.c();
    }

    private static void buildEntityPatternSequenceEntity(g_2 modelBuilder) {
        g_2.a entityBuilder = modelBuilder.c("PatternSequenceEntity");
        entityBuilder.e(5, 1672480388499400085L);
        entityBuilder.f(1, 4414502671129653683L);

        g_2.b_2 propertyBuilder = entityBuilder.g("id", null, null, 6);
        propertyBuilder.d(1, 4414502671129653683L);
        propertyBuilder.c(1);

        entityBuilder.h("patterns", 2, 3833200134696196694L, 6, 190682113920598579L);
        entityBuilder.c();
    }

    private static void buildEntitySongLoopElementEntity(g_2 modelBuilder) {
        g_2.a entityBuilder = modelBuilder.c("SongLoopElementEntity");
        entityBuilder.e(10, 4256629284540581494L);
        entityBuilder.f(9, 5989109555929515701L);

        g_2.b_2 propertyBuilder = entityBuilder.g("id", null, null, 6);
        propertyBuilder.d(1, 1852958384243166944L);
        propertyBuilder.c(1);

        propertyBuilder = entityBuilder.g("name", null, null, 9);
        propertyBuilder.d(2, 5226058440124624165L);

        propertyBuilder = entityBuilder.g("position", null, null, 5);
        propertyBuilder.d(3, 2202790420187184591L);
        propertyBuilder.c(4);

        propertyBuilder = entityBuilder.g("length", null, null, 5);
        propertyBuilder.d(4, 1384661758301404296L);
        propertyBuilder.c(4);

        propertyBuilder = entityBuilder.g("paloName", null, null, 9);
        propertyBuilder.d(5, 3453681933829872984L);

        propertyBuilder = entityBuilder.g("loopId", null, null, 9);
        propertyBuilder.d(6, 7130327919750271105L);

        propertyBuilder = entityBuilder.g("tempoBegin", null, null, 9);
        propertyBuilder.d(7, 7055476832386577458L);

        propertyBuilder = entityBuilder.g("tempoEnd", null, null, 9);
        propertyBuilder.d(8, 123373362261467166L);

        propertyBuilder = entityBuilder.g("mixerSettings", null, null, 9);
        propertyBuilder.d(9, 5989109555929515701L);
        entityBuilder.c();
    }

    private static void buildEntitySongEntity(g_2 modelBuilder) {
        g_2.a entityBuilder = modelBuilder.c("SongEntity");
        entityBuilder.e(11, 3923679549857524640L);
        entityBuilder.f(6, 2366021278291761619L);
        entityBuilder.d(1);

        g_2.b_2 propertyBuilder = entityBuilder.g("cloudId", null, null, 9);
        propertyBuilder.d(4, 7787432952619234566L);

        propertyBuilder = entityBuilder.g("timestamp", null, null, 6);
        propertyBuilder.d(5, 6988810747528649257L);
        propertyBuilder.c(2);

        propertyBuilder = entityBuilder.g("userId", null, null, 9);
        propertyBuilder.d(6, 2366021278291761619L);

        propertyBuilder = entityBuilder.g("id", null, null, 6);
        propertyBuilder.d(1, 2736415511776901515L);
        propertyBuilder.c(1);

        propertyBuilder = entityBuilder.g("name", null, null, 9);
        propertyBuilder.d(2, 1556095725285504695L);

        propertyBuilder = entityBuilder.g("songId", null, null, 9);
        propertyBuilder.d(3, 179802486060597566L);
        propertyBuilder.c(2080);
        propertyBuilder.e(3, 1942875613587066041L);

        entityBuilder.h("songLoopElementList", 4, 9143939069176869537L, 10, 4256629284540581494L);
        entityBuilder.c();
    }

    private static void buildEntityPatternRefEntity(g_2 modelBuilder) {
        g_2.a entityBuilder = modelBuilder.c("PatternRefEntity");
        entityBuilder.e(6, 190682113920598579L);
        entityBuilder.f(2, 3816291188120791046L);

        g_2.b_2 propertyBuilder = entityBuilder.g("id", null, null, 6);
        propertyBuilder.d(1, 1425252409193730904L);
        propertyBuilder.c(1);

        propertyBuilder = entityBuilder.g("patternId", null, null, 9);
        propertyBuilder.d(2, 3816291188120791046L);
        entityBuilder.c();
    }

    private static void buildEntityPatternEntity(g_2 modelBuilder) {
        g_2.a entityBuilder = modelBuilder.c("PatternEntity");
        entityBuilder.e(7, 6699297722653634119L);
        entityBuilder.f(15, 857710536386899389L);
        entityBuilder.d(1);

        g_2.b_2 propertyBuilder = entityBuilder.g("cloudId", null, null, 9);
        propertyBuilder.d(13, 5349606438180689615L);

        propertyBuilder = entityBuilder.g("timestamp", null, null, 6);
        propertyBuilder.d(14, 612199720276320637L);
        propertyBuilder.c(2);

        propertyBuilder = entityBuilder.g("userId", null, null, 9);
        propertyBuilder.d(15, 857710536386899389L);

        propertyBuilder = entityBuilder.g("id", null, null, 6);
        propertyBuilder.d(1, 6747955816907114208L);
        propertyBuilder.c(1);

        propertyBuilder = entityBuilder.g("patternId", null, null, 9);
        propertyBuilder.d(2, 4078156794581273246L);
        propertyBuilder.c(2080);
        propertyBuilder.e(4, 7100745901504662457L);

        propertyBuilder = entityBuilder.g("name", null, null, 9);
        propertyBuilder.d(3, 8525993327153937120L);

        propertyBuilder = entityBuilder.g("type", null, null, 9);
        propertyBuilder.d(4, 2466161992535254032L);

        propertyBuilder = entityBuilder.g("size", null, null, 5);
        propertyBuilder.d(5, 8828555580196999197L);
        propertyBuilder.c(4);

        propertyBuilder = entityBuilder.g("instrumentType", null, null, 5);
        propertyBuilder.d(6, 645736636574549349L);
        propertyBuilder.c(4);

        propertyBuilder = entityBuilder.g("paloName", null, null, 9);
        propertyBuilder.d(7, 7304276635049332867L);
        // Relation 3 targets NoteEntity through NoteEntity's pair 8. PatternEntity_ builds
        // noteList with the same relation id 3, so the two numbers change together.
        entityBuilder.h("noteList", 3, 3569994726549148599L, 8, 6698862953875388798L);
        entityBuilder.c();
    }

    private static void buildEntityNoteEntity(g_2 modelBuilder) {
        g_2.a entityBuilder = modelBuilder.c("NoteEntity");
        entityBuilder.e(8, 6698862953875388798L);
        entityBuilder.f(4, 299383654901058847L);

        g_2.b_2 propertyBuilder = entityBuilder.g("id", null, null, 6);
        propertyBuilder.d(1, 8956551585567969934L);
        propertyBuilder.c(1);

        propertyBuilder = entityBuilder.g("instrument", null, null, 9);
        propertyBuilder.d(2, 6222785569647501376L);

        propertyBuilder = entityBuilder.g("velocity", null, null, 8);
        propertyBuilder.d(3, 2091876180990591856L);
        propertyBuilder.c(4);

        propertyBuilder = entityBuilder.g("position", null, null, 5);
        propertyBuilder.d(4, 299383654901058847L);
        propertyBuilder.c(4);
        entityBuilder.c();
    }

    private static void buildEntityEQPreset(g_2 modelBuilder) {
        g_2.a entityBuilder = modelBuilder.c("EQPreset");
        entityBuilder.e(2, 3068625073405083658L);
        entityBuilder.f(4, 2184329820127455299L);
        entityBuilder.d(1);

        g_2.b_2 propertyBuilder = entityBuilder.g("id", null, null, 6);
        propertyBuilder.d(1, 4028542963355157916L);
        propertyBuilder.c(1);

        propertyBuilder = entityBuilder.g("name", null, null, 9);
        propertyBuilder.d(2, 5480421997411171850L);

        propertyBuilder = entityBuilder.g("isChangeable", null, null, 1);
        propertyBuilder.d(3, 1154259083014788592L);
        propertyBuilder.c(4);

        // This is the only property that names another entity, EQSettings, and a second name,
        // setting. It also carries index pair 1.
        propertyBuilder = entityBuilder.g("settingId", "EQSettings", "setting", 11);
        propertyBuilder.d(4, 2184329820127455299L);
        propertyBuilder.c(1548);
        propertyBuilder.e(1, 7996271443696208756L);
        entityBuilder.c();
    }

    private static void buildEntityEQSettings(g_2 modelBuilder) {
        g_2.a entityBuilder = modelBuilder.c("EQSettings");
        entityBuilder.e(1, 5222902281756421264L);
        entityBuilder.f(4, 3601649507871369373L);

        g_2.b_2 propertyBuilder = entityBuilder.g("id", null, null, 6);
        propertyBuilder.d(1, 3822566308386465450L);
        propertyBuilder.c(1);

        propertyBuilder = entityBuilder.g("low", null, null, 5);
        propertyBuilder.d(2, 8412480591451176693L);
        propertyBuilder.c(4);

        propertyBuilder = entityBuilder.g("mid", null, null, 5);
        propertyBuilder.d(3, 2632713391394108082L);
        propertyBuilder.c(4);

        propertyBuilder = entityBuilder.g("high", null, null, 5);
        propertyBuilder.d(4, 3601649507871369373L);
        propertyBuilder.c(4);
        entityBuilder.c();
    }
}
