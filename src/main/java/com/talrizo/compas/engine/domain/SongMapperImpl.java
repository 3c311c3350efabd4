package com.talrizo.compas.engine.domain;

import com.talrizo.compas.engine.storage.local.compas.model.SongEntity;
import com.talrizo.compas.engine.storage.local.compas.model.SongLoopElementEntity;

import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

public class SongMapperImpl extends SongMapper {

    /**
     * Follows the element, then its loop, then the loop's presetId, returning null as soon as any
     * step is null. For example, an element with no loop gives a null loopId rather than an
     * exception.
     */
    private String songLoopElementDOLoopPresetId(SongLoopElementDO songLoopElementDO) {
        if ( songLoopElementDO == null ) {
            return null;
        }
        PresetDO loop = songLoopElementDO.getLoop();
        if ( loop == null ) {
            return null;
        }
        String presetId = loop.getPresetId();
        if ( presetId == null ) {
            return null;
        }
        return presetId;
    }

    /**
     * Follows the element, then its palo, then the palo's name, returning null as soon as any step
     * is null.
     */
    private String songLoopElementDOPaloName(SongLoopElementDO songLoopElementDO) {
        if ( songLoopElementDO == null ) {
            return null;
        }
        PaloDO palo = songLoopElementDO.getPalo();
        if ( palo == null ) {
            return null;
        }
        String name = palo.getName();
        if ( name == null ) {
            return null;
        }
        return name;
    }

    protected List<SongLoopElementDO> songLoopElementEntityToManyToSongLoopElementDOList(ToMany<SongLoopElementEntity> toMany) {
        if ( toMany == null ) {
            return null;
        }

        List<SongLoopElementDO> list = new ArrayList<SongLoopElementDO>( toMany.size() );
        for ( SongLoopElementEntity songLoopElementEntity : toMany ) {
            list.add( toDO( songLoopElementEntity ) );
        }

        return list;
    }

    /**
     * Maps the identity fields and name, then resolves the loop element list one entity at a time
     * through the ToMany relation.
     */
    @Override
    public SongDO toDO(SongEntity songEntity) {
        if ( songEntity == null ) {
            return null;
        }

        long databaseId = songEntity.getId();
        String name = songEntity.getName();
        String cloudId = songEntity.getCloudId();
        Long timestamp = songEntity.getTimestamp();
        String userId = songEntity.getUserId();
        String songId = songEntity.getSongId();
        List<SongLoopElementDO> songLoopElementList = songLoopElementEntityToManyToSongLoopElementDOList( songEntity.getSongLoopElementList() );

        // Songs read from storage are always marked as not changed.
        boolean isChanged = false;

        SongDO songDO = new SongDO( name, cloudId, timestamp, databaseId, userId, isChanged, songId, songLoopElementList );

        return songDO;
    }

    /**
     * Mixer settings are copied into a new ArrayList, so the domain element and the entity do not
     * share one list; a null list stays null. Palo and loop come from getPalo and getLoop rather
     * than from entity getters.
     */
    @Override
    public SongLoopElementDO toDO(SongLoopElementEntity songLoopElementEntity) {
        if ( songLoopElementEntity == null ) {
            return null;
        }

        long databaseId = songLoopElementEntity.getId();
        String name = songLoopElementEntity.getName();
        int position = songLoopElementEntity.getPosition();
        int length = songLoopElementEntity.getLength();
        TempoSetting tempoBegin = songLoopElementEntity.getTempoBegin();
        TempoSetting tempoEnd = songLoopElementEntity.getTempoEnd();
        List<MixerSetting> mixerSettings = songLoopElementEntity.getMixerSettings();
        List<MixerSetting> list = null;
        if ( mixerSettings != null ) {
            list = new ArrayList<MixerSetting>( mixerSettings );
        }
        PaloDO palo = this.getPalo( songLoopElementEntity );
        PresetDO loop = this.getLoop( songLoopElementEntity );

        SongLoopElementDO songLoopElementDO = new SongLoopElementDO( name, databaseId, position, length, palo, loop, tempoBegin, tempoEnd, list );

        return songLoopElementDO;
    }

    /**
     * Copies the identity fields and name. The loop element list is not set here and is left to
     * afterMapping, which runs last.
     */
    @Override
    public SongEntity toEntity(SongDO songDO) {
        if ( songDO == null ) {
            return null;
        }

        SongEntity songEntity = new SongEntity();

        songEntity.setId( songDO.getDatabaseId() );
        songEntity.setCloudId( songDO.getCloudId() );
        songEntity.setTimestamp( songDO.getTimestamp() );
        songEntity.setUserId( songDO.getUserId() );
        songEntity.setName( songDO.getName() );
        songEntity.setSongId( songDO.getSongId() );

        afterMapping( songDO, songEntity );

        return songEntity;
    }

    /**
     * Palo and loop are reduced to the palo name and the loop's presetId, so reading the entity
     * back relies on getPalo and getLoop to rebuild them. A null mixer settings list skips
     * setMixerSettings and leaves the entity's value as constructed; otherwise a new list copy is
     * stored.
     */
    @Override
    public SongLoopElementEntity toEntity(SongLoopElementDO songLoopElementDO) {
        if ( songLoopElementDO == null ) {
            return null;
        }

        SongLoopElementEntity songLoopElementEntity = new SongLoopElementEntity();

        songLoopElementEntity.setId( songLoopElementDO.getDatabaseId() );
        songLoopElementEntity.setPaloName( songLoopElementDOPaloName( songLoopElementDO ) );
        songLoopElementEntity.setLoopId( songLoopElementDOLoopPresetId( songLoopElementDO ) );
        songLoopElementEntity.setName( songLoopElementDO.getName() );
        songLoopElementEntity.setPosition( songLoopElementDO.getPosition() );
        songLoopElementEntity.setLength( songLoopElementDO.getLength() );
        songLoopElementEntity.setTempoBegin( songLoopElementDO.getTempoBegin() );
        songLoopElementEntity.setTempoEnd( songLoopElementDO.getTempoEnd() );
        List<MixerSetting> list = songLoopElementDO.getMixerSettings();
        if ( list != null ) {
            songLoopElementEntity.setMixerSettings( new ArrayList<MixerSetting>( list ) );
        }

        return songLoopElementEntity;
    }
}
