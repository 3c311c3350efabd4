/*
 * Writes SongLoopElementEntity objects through an ObjectBox cursor. Converters held by each cursor
 * turn the TempoSetting fields and the MixerSetting list into stored values. put sends name,
 * paloName, loopId and the converted tempoBegin in a first collect call. A second call sends the
 * converted tempoEnd and mixerSettings plus position and length, and returns the id that is
 * written back to the entity. put applies no to-many relation and does not attach the store.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import com.talrizo.compas.engine.domain.MixerSetting;
import com.talrizo.compas.engine.domain.TempoSetting;
import com.talrizo.compas.engine.storage.local.compas.model.converter.MixerSettingConverter;
import com.talrizo.compas.engine.storage.local.compas.model.converter.TempoSettingConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor class for entity "SongLoopElementEntity". Should usually not be used directly.
 */
public final class SongLoopElementEntityCursor extends Cursor<SongLoopElementEntity> {

    private final static SongLoopElementEntity_.SongLoopElementEntityIdGetter ID_GETTER = SongLoopElementEntity_.__ID_GETTER;

    /**
     * Property ids taken from SongLoopElementEntity_ once, when the class initialises.
     */
    private final static int __ID_name = SongLoopElementEntity_.name.id;
    private final static int __ID_position = SongLoopElementEntity_.position.id;
    private final static int __ID_length = SongLoopElementEntity_.length.id;
    private final static int __ID_paloName = SongLoopElementEntity_.paloName.id;
    private final static int __ID_loopId = SongLoopElementEntity_.loopId.id;
    private final static int __ID_tempoBegin = SongLoopElementEntity_.tempoBegin.id;
    private final static int __ID_tempoEnd = SongLoopElementEntity_.tempoEnd.id;
    private final static int __ID_mixerSettings = SongLoopElementEntity_.mixerSettings.id;

    /**
     * Instance fields, so each cursor owns its own converters; tempoBegin and tempoEnd use
     * separate TempoSettingConverter objects.
     */
    private final TempoSettingConverter tempoBeginConverter = new TempoSettingConverter();
    private final TempoSettingConverter tempoEndConverter = new TempoSettingConverter();
    private final MixerSettingConverter mixerSettingsConverter = new MixerSettingConverter();

    static final class Factory implements CursorFactory<SongLoopElementEntity> {
        @Override
        public Cursor<SongLoopElementEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new SongLoopElementEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public SongLoopElementEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SongLoopElementEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SongLoopElementEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SongLoopElementEntity entity) {
        String name = entity.getName();
        int __id1 = name != null ? __ID_name : 0;
        String paloName = entity.getPaloName();
        int __id2 = paloName != null ? __ID_paloName : 0;
        String loopId = entity.getLoopId();
        int __id3 = loopId != null ? __ID_loopId : 0;
        TempoSetting tempoBegin = entity.getTempoBegin();
        int __id4 = tempoBegin != null ? __ID_tempoBegin : 0;

        // tempoBegin takes the fourth slot of this call. The converter runs only for a non-null
        // tempoBegin; a null one is sent as id 0 with null.
        collect400000(cursor, 0, 1,
                __id1, name, __id2, paloName, __id3, loopId, __id4, __id4 != 0 ? tempoBeginConverter.convertToDatabaseValue(tempoBegin) : null);

        TempoSetting tempoEnd = entity.getTempoEnd();
        int __id5 = tempoEnd != null ? __ID_tempoEnd : 0;
        List<MixerSetting> mixerSettings = entity.getMixerSettings();
        int __id6 = mixerSettings != null ? __ID_mixerSettings : 0;
        // tempoEnd and mixerSettings fill the first two object slots and are converted only when
        // non-null. position and length are always sent with their real property ids, so unlike
        // the null-checked fields they are written on every put.
        long __assignedId = collect313311(cursor, entity.getId(), 2,
                __id5, __id5 != 0 ? tempoEndConverter.convertToDatabaseValue(tempoEnd) : null, __id6, __id6 != 0 ? mixerSettingsConverter.convertToDatabaseValue(mixerSettings) : null, 0, null, 0, null,
                __ID_position, entity.getPosition(), __ID_length, entity.getLength(), 0, 0L, 0, 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Storing the returned id on the entity gives a newly inserted element its assigned id.
        entity.setId(__assignedId);

        return  __assignedId;
    }
}
