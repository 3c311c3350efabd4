package com.talrizo.compas.engine.storage.cloud.compas.model;

import com.talrizo.compas.engine.domain.ISyncableDO;
import com.talrizo.compas.engine.domain.MixerSetting;
import com.talrizo.compas.engine.domain.NoteDO;
import com.talrizo.compas.engine.domain.PaloDO;
import com.talrizo.compas.engine.domain.PatternDO;
import com.talrizo.compas.engine.domain.PatternSequenceElementDO;
import com.talrizo.compas.engine.domain.PresetDO;
import com.talrizo.compas.engine.domain.SongDO;
import com.talrizo.compas.engine.domain.SongLoopElementDO;
import com.talrizo.compas.engine.domain.TempoSetting;
import com.talrizo.compas.engine.storage.cloud.compas.domain.PresetReadInfoDO;
import com.talrizo.compas.engine.storage.cloud.compas.domain.SongReadInfoDO;

import java.util.ArrayList;
import java.util.List;

public class DTOMapperImpl extends DTOMapper {

	/**
	 * Reduces the element's loop preset to its preset id for the DTO; a null element, a missing
	 * loop or a null id each give null instead of throwing.
	 */
	private String domainLoopPresetId(SongLoopElementDO songLoopElementDO) {
		if ( songLoopElementDO == null ) {
			return null;
		}

		PresetDO loop = songLoopElementDO.getLoop();
		if ( loop == null ) {
			return null;
		}

		String lpresetId = loop.getPresetId();
		if ( lpresetId  == null  ) {
			return null;
		}

		return lpresetId;
	}

	/**
	 * Reduces the element's palo to its name for the DTO, with the same null handling as the
	 * preset id helper above.
	 */
	private String domainPaloName(SongLoopElementDO songLoopElementDO) {
		if ( songLoopElementDO == null ) {
			return null;
		}

		PaloDO palo = songLoopElementDO.getPalo();
		if ( palo == null ) {
			return null;
		}

		String lname = palo.getName();
		if ( lname  == null  ) {
			return null;
		}

		return lname;
	}

	/**
	 * Keeps the input order, one DTO per note via toDTO(NoteDO); a null list gives null, an empty
	 * list gives an empty list, and a null entry becomes a null DTO.
	 */
	protected ArrayList<NoteDTO> noteDOListToNoteDTOArrayList(List<NoteDO> noteDOList) {
		if ( noteDOList == null ) {
			return null;
		}

		ArrayList<NoteDTO> arrayList = new ArrayList<NoteDTO>();
		for ( NoteDO noteDO : noteDOList ) {
			arrayList.add( toDTO(noteDO) );
		}

		return arrayList;
	}

	/**
	 * Inverse of the note list helper; the result is pre-sized to the input, so three DTOs give a
	 * three-element list, and a null entry stays null.
	 */
	protected List<NoteDO> noteDTOArrayListToNoteDOList(ArrayList<NoteDTO> noteDTOArrayList) {
		if ( noteDTOArrayList == null ) {
			return null;
		}

		List<NoteDO> list = new ArrayList<NoteDO>( noteDTOArrayList.size() );
		for ( NoteDTO noteDTO : noteDTOArrayList ) {
			list.add( noteDTOToNoteDO( noteDTO ) );
		}

		return list;
	}

	protected NoteDO noteDTOToNoteDO(NoteDTO noteDTO) {
		if ( noteDTO == null ) {
			return null;
		}

		double lvelocity = noteDTO.getVelocity();

		String linstrument = noteDTO.getInstrument();

		int lposition = noteDTO.getPosition();

		// The constructor takes (instrument, position, velocity), a different order from the reads
		// above, so keep the argument positions when editing.
		NoteDO noteDO = new NoteDO( linstrument, lposition, lvelocity );

		return noteDO;
	}

	protected ArrayList<PatternSequenceElementDTO> patternSequenceElementDOListToPatternSequenceElementDTOArrayList(List<PatternSequenceElementDO> patternSequenceElement) {
		if ( patternSequenceElement == null ) {
			return null;
		}

		ArrayList<PatternSequenceElementDTO> arrayList = new ArrayList<PatternSequenceElementDTO>();
		for ( PatternSequenceElementDO patternSequenceElementDO : patternSequenceElement ) {
			arrayList.add( toDTO(patternSequenceElementDO) );
		}

		return arrayList;
	}

	protected List<PatternSequenceElementDO> patternSequenceElementDTOArrayListToPatternSequenceElementDOList(ArrayList<PatternSequenceElementDTO> patternSequence) {
		if ( patternSequence == null ) {
			return null;
		}

		List<PatternSequenceElementDO> list = new ArrayList<PatternSequenceElementDO>( patternSequence.size() );
		for ( PatternSequenceElementDTO patternSequenceElementDTO : patternSequence ) {
			list.add( patternSequenceElementDTOToPatternSequenceElementDO( patternSequenceElementDTO ) );
		}

		return list;
	}

	/**
	 * Pattern ids are appended to the list the new element creates for itself, so the element
	 * never shares the DTO's list; if that list is null, no ids are copied and the element is
	 * returned empty.
	 */
	protected PatternSequenceElementDO patternSequenceElementDTOToPatternSequenceElementDO(PatternSequenceElementDTO patternSequenceElementDTO) {
		if ( patternSequenceElementDTO == null ) {
			return null;
		}

		PatternSequenceElementDO patternSequenceElementDO = new PatternSequenceElementDO();

		if ( patternSequenceElementDO.getPatternIds() != null ) {
			List<String> patternIds = patternSequenceElementDTO.getPatternIds();
			if ( patternIds != null ) {
				patternSequenceElementDO.getPatternIds().addAll( patternIds );
			}
		}

		return patternSequenceElementDO;
	}

	/**
	 * One DTO per element in order via toDTO(SongLoopElementDO); null in gives null out.
	 */
	protected ArrayList<SongLoopElementDTO> songLoopElementDOListToSongLoopElementDTOArrayList(List<SongLoopElementDO> songLoopElementList) {
		if ( songLoopElementList == null ) {
			return null;
		}

		ArrayList<SongLoopElementDTO> arrayList = new ArrayList<SongLoopElementDTO>();
		for ( SongLoopElementDO songLoopElementDO : songLoopElementList ) {
			arrayList.add( toDTO(songLoopElementDO) );
		}

		return arrayList;
	}

	protected List<SongLoopElementDO> songLoopElementDTOArrayListToSongLoopElementDOList(ArrayList<SongLoopElementDTO> songLoopElementList) {
		if ( songLoopElementList == null ) {
			return null;
		}

		List<SongLoopElementDO> list = new ArrayList<SongLoopElementDO>( songLoopElementList.size() );
		for ( SongLoopElementDTO songLoopElementDTO : songLoopElementList ) {
			list.add( toDO( songLoopElementDTO ) );
		}

		return list;
	}

	/**
	 * Rebuilds a pattern from its cloud DTO, with a null note list staying null.
	 */
	@Override
	public PatternDO toDO(PatternWriteDTO patternWriteDTO) {
		if ( patternWriteDTO == null ) {
			return null;
		}

		String lcloudId = patternWriteDTO.getObjectId();

		String lpatternId = patternWriteDTO.getPatternId();

		String lname = patternWriteDTO.getName();

		Long ltimestamp = patternWriteDTO.getTimestamp();

		List<NoteDO> noteList = noteDTOArrayListToNoteDOList( patternWriteDTO.getNoteList() );

		int lsize = patternWriteDTO.getSize();

		String ltype = patternWriteDTO.getType();

		int linstrumentType = patternWriteDTO.getInstrumentType();

		String luserId = toUserId(patternWriteDTO.getUserId());

		// The two false flags and the 0L are fixed values here, not read from the DTO; the DTO
		// objectId becomes the domain cloud id.
		PatternDO patternDO = new PatternDO(noteList, lsize, ltype, linstrumentType, lpatternId, false, false, lname, lcloudId, ltimestamp, 0L, luserId);

		return patternDO;
	}

	@Override
	public PresetDO toDO(PresetWriteDTO presetWriteDTO) {
		if ( presetWriteDTO == null ) {
			return null;
		}

		PresetDO presetDO = new PresetDO();
		presetDO.setCloudId( presetWriteDTO.getObjectId() );
		presetDO.setName( presetWriteDTO.getName() );
		presetDO.setPresetId( presetWriteDTO.getPresetId() );
		presetDO.setPaloName( presetWriteDTO.getPaloName() );
		presetDO.setTimestamp( presetWriteDTO.getTimestamp() );
		presetDO.setPatternSequence( patternSequenceElementDTOArrayListToPatternSequenceElementDOList( presetWriteDTO.getPatternSequence() ) );
		presetDO.setUserId( toUserId(presetWriteDTO.getUserId()) );

		return presetDO;
	}

	@Override
	public SongDO toDO(SongWriteDTO songWriteDTO) {
		if ( songWriteDTO == null ) {
			return null;
		}

		String lcloudId = songWriteDTO.getObjectId();

		String name = songWriteDTO.getName();

		Long ltimestamp = songWriteDTO.getTimestamp();

		String lsongId = songWriteDTO.getSongId();

		List<SongLoopElementDO> songLoopElementList = songLoopElementDTOArrayListToSongLoopElementDOList( songWriteDTO.getSongLoopElementList() );

		String luserId = toUserId(songWriteDTO.getUserId());

		SongDO songDO = new SongDO(name, lcloudId, ltimestamp, 0L, luserId, false, lsongId, songLoopElementList);

		return songDO;
	}

	@Override
	public SongLoopElementDO toDO(SongLoopElementDTO songLoopElementDTO) {
		if ( songLoopElementDTO == null ) {
			return null;
		}

		String lname = songLoopElementDTO.getName();

		int lposition = songLoopElementDTO.getPosition();

		int llength = songLoopElementDTO.getLength();

		TempoSetting tempoBegin = songLoopElementDTO.getTempoBegin();

		TempoSetting tempoEnd = songLoopElementDTO.getTempoEnd();

		List<MixerSetting> mixerSettings1 = songLoopElementDTO.getMixerSettings();
		// Copies the mixer settings into a new ArrayList so the domain element does not share the
		// DTO's list; the MixerSetting objects and tempo settings themselves are the same
		// instances.
		ArrayList<MixerSetting> mixerSettings = mixerSettings1 != null ? new ArrayList<MixerSetting>( mixerSettings1 ) : null;

		// The DTO carries only a palo name and a loop preset id (see toDTO(SongLoopElementDO)), so
		// the full objects are obtained through the inherited getPalo and getLoop.
		PaloDO lpalo = getPalo(songLoopElementDTO);

		PresetDO lloop = getLoop(songLoopElementDTO);

		// 0L fills the second constructor slot; it is not taken from the DTO.
		SongLoopElementDO songLoopElementDO = new SongLoopElementDO(lname, 0L, lposition, llength, lpalo, lloop, tempoBegin, tempoEnd, mixerSettings);

		return songLoopElementDO;
	}	

	@Override
	public BaseDTO toDTO(ISyncableDO iSyncableDO) {
		if ( iSyncableDO == null ) {
			return null;
		}

		BaseDTO baseDTO = new BaseDTO();

		baseDTO.setObjectId( iSyncableDO.getCloudId() );

		baseDTO.setTimestamp( iSyncableDO.getTimestamp() );

		// Version 1 is stamped on every outbound DTO in this class; toInfoDO later reads it back
		// as text.
		baseDTO.setCompasVersion(1);

		return baseDTO;
	}

	@Override
	public NoteDTO toDTO(NoteDO noteDO) {
		if ( noteDO == null ) {
			return null;
		}

		NoteDTO noteDTO = new NoteDTO();

		noteDTO.setInstrument( noteDO.getInstrument() );

		noteDTO.setPosition( noteDO.getPosition() );

		noteDTO.setVelocity( noteDO.getVelocity() );

		return noteDTO;
	}

	@Override
	public PatternSequenceElementDTO toDTO(PatternSequenceElementDO patternSequenceElementDO) {
		if ( patternSequenceElementDO == null ) {
			return null;
		}

		PatternSequenceElementDTO patternSequenceElementDTO = new PatternSequenceElementDTO();

		if ( patternSequenceElementDTO.getPatternIds() != null ) {
			List<String> patternIds = patternSequenceElementDO.getPatternIds();
			if ( patternIds != null ) {
				patternSequenceElementDTO.getPatternIds().addAll( patternIds );
			}
		}

		return patternSequenceElementDTO;
	}

	@Override
	public PatternWriteDTO toDTO(PatternDO patternDO) {
		if ( patternDO == null ) {
			return null;
		}

		PatternWriteDTO patternWriteDTO = new PatternWriteDTO();

		patternWriteDTO.setObjectId( patternDO.getCloudId() );

		patternWriteDTO.setTimestamp( patternDO.getTimestamp() );

		// A null note list stays null; otherwise each note is converted in order.
		patternWriteDTO.setNoteList( noteDOListToNoteDTOArrayList( patternDO.getNoteList() ) );

		patternWriteDTO.setSize( patternDO.getSize() );

		patternWriteDTO.setType( patternDO.getType() );

		patternWriteDTO.setInstrumentType( patternDO.getInstrumentType() );

		patternWriteDTO.setPatternId( patternDO.getPatternId() );

		patternWriteDTO.setName( patternDO.getName() );

		patternWriteDTO.setCompasVersion(1);

		return patternWriteDTO;
	}

	@Override
	public PresetWriteDTO toDTO(PresetDO presetDO) {
		if ( presetDO == null ) {
			return null;
		}

		PresetWriteDTO presetWriteDTO = new PresetWriteDTO();

		presetWriteDTO.setObjectId( presetDO.getCloudId() );

		presetWriteDTO.setTimestamp( presetDO.getTimestamp() );

		presetWriteDTO.setName( presetDO.getName() );

		presetWriteDTO.setPresetId( presetDO.getPresetId() );

		presetWriteDTO.setPaloName( presetDO.getPaloName() );

		presetWriteDTO.setPatternSequence( patternSequenceElementDOListToPatternSequenceElementDTOArrayList( presetDO.getPatternSequence() ) );

		presetWriteDTO.setCompasVersion(1);

		return presetWriteDTO;
	}

	@Override
	public SongLoopElementDTO toDTO(SongLoopElementDO songLoopElementDO) {
		if ( songLoopElementDO == null ) {
			return null;
		}

		String lpaloName = domainPaloName(songLoopElementDO);

		String lloopPresetId = domainLoopPresetId(songLoopElementDO);

		String lname = songLoopElementDO.getName();

		int lposition = songLoopElementDO.getPosition();

		int llength = songLoopElementDO.getLength();

		TempoSetting tempoBegin = songLoopElementDO.getTempoBegin();

		TempoSetting tempoEnd = songLoopElementDO.getTempoEnd();

		List<MixerSetting> mixerSettings1 = songLoopElementDO.getMixerSettings();
		// The DTO gets its own copy of the mixer list, holding the same MixerSetting instances.
		ArrayList<MixerSetting> mixerSettings = mixerSettings1 != null ? new ArrayList<MixerSetting>( mixerSettings1 ) : null;

		SongLoopElementDTO songLoopElementDTO = new SongLoopElementDTO(lname, lposition, llength, lpaloName, lloopPresetId, tempoBegin, tempoEnd, mixerSettings);

		return songLoopElementDTO;
	}

	@Override
	public SongWriteDTO toDTO(SongDO songDO) {
		if ( songDO == null ) {
			return null;
		}

		SongWriteDTO songWriteDTO = new SongWriteDTO();

		songWriteDTO.setObjectId( songDO.getCloudId() );

		songWriteDTO.setTimestamp( songDO.getTimestamp() );

		songWriteDTO.setName( songDO.getName() );

		songWriteDTO.setSongId( songDO.getSongId() );

		songWriteDTO.setSongLoopElementList( songLoopElementDOListToSongLoopElementDTOArrayList( songDO.getSongLoopElementList() ) );

		songWriteDTO.setCompasVersion(1);

		return songWriteDTO;
	}

	@Override
	public PresetReadInfoDO toInfoDO(PresetWriteDTO presetWriteDTO) {
		if ( presetWriteDTO == null ) {
			return null;
		}

		PresetReadInfoDO presetReadInfoDO = new PresetReadInfoDO();

		presetReadInfoDO.setCloudId( presetWriteDTO.getObjectId() );

		// The numeric version becomes text, so a DTO stamped with 1 gives "1".
		presetReadInfoDO.setCompasVersion( String.valueOf( presetWriteDTO.getCompasVersion() ) );

		presetReadInfoDO.setPaloName( presetWriteDTO.getPaloName() );

		presetReadInfoDO.setName( presetWriteDTO.getName() );

		presetReadInfoDO.setTimestamp( presetWriteDTO.getTimestamp() );

		presetReadInfoDO.setUserId( toUserId(presetWriteDTO.getUserId()) );

		return presetReadInfoDO;
	}

	@Override
	public SongReadInfoDO toInfoDO(SongWriteDTO songWriteDTO) {
		if ( songWriteDTO == null ) {
			return null;
		}

		SongReadInfoDO songReadInfoDO = new SongReadInfoDO();

		songReadInfoDO.setCloudId( songWriteDTO.getObjectId() );

		songReadInfoDO.setCompasVersion( String.valueOf( songWriteDTO.getCompasVersion() ) );

		songReadInfoDO.setName( songWriteDTO.getName() );

		songReadInfoDO.setTimestamp( songWriteDTO.getTimestamp() );

		songReadInfoDO.setUserId( toUserId(songWriteDTO.getUserId()) );

		return songReadInfoDO;
	}
}
