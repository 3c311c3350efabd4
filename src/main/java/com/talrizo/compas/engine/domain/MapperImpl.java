package com.talrizo.compas.engine.domain;

import com.talrizo.compas.engine.CompasDisplay;
import com.talrizo.compas.engine.CompasDisplayElement;
import com.talrizo.compas.engine.Instrument;
import com.talrizo.compas.engine.Note;
import com.talrizo.compas.engine.Palo;
import com.talrizo.compas.engine.Pattern;
import com.talrizo.compas.engine.PatternSequenceElement;
import com.talrizo.compas.engine.Preset;
import com.talrizo.compas.engine.VecCompasDisplay;
import com.talrizo.compas.engine.VecCompasDisplayElement;
import com.talrizo.compas.engine.VecNote;
import com.talrizo.compas.engine.VecPattern;
import com.talrizo.compas.engine.VecPatternSequenceElement;
import com.talrizo.compas.engine.VecPreset;
import com.talrizo.compas.engine.VecString;
import com.talrizo.compas.engine.storage.local.compas.model.NoteEntity;
import com.talrizo.compas.engine.storage.local.compas.model.PatternEntity;
import com.talrizo.compas.engine.storage.local.compas.model.PatternSequenceEntity;
import com.talrizo.compas.engine.storage.local.compas.model.PresetEntity;

import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete Mapper with no fields, so its conversions share no state between calls.
 */
public class MapperImpl extends Mapper {

    /**
     * Builds a new native vector from domain displays in list order. A null element maps to a null
     * entry, because compasDisplayDOToCompasDisplay returns null for null; for example, a list of
     * three with a null in the middle gives a vector of three with a null in the middle.
     */
    protected VecCompasDisplay compasDisplayDOListToVecCompasDisplay(List<CompasDisplayDO> list) {
        if ( list == null ) {
            return null;
        }

        VecCompasDisplay vecCompasDisplay = new VecCompasDisplay();

        for ( CompasDisplayDO compasDisplayDO : list ) {
            vecCompasDisplay.add( compasDisplayDOToCompasDisplay( compasDisplayDO ) );
        }

        return vecCompasDisplay;
    }

    /**
     * Copies size and the element list. A null element list reaches setElements as null rather
     * than as an empty vector.
     */
    protected CompasDisplay compasDisplayDOToCompasDisplay(CompasDisplayDO compasDisplayDO) {
        if ( compasDisplayDO == null ) {
            return null;
        }

        CompasDisplay compasDisplay = new CompasDisplay();

        compasDisplay.setElements( compasDisplayElementDOListToVecCompasDisplayElement( compasDisplayDO.getElements() ) );
        compasDisplay.setSize( compasDisplayDO.getSize() );

        return compasDisplay;
    }

    /**
     * Uses the same element-by-element walk as the display list, so a list of n elements yields a
     * vector of n in the same order.
     */
    protected VecCompasDisplayElement compasDisplayElementDOListToVecCompasDisplayElement(List<CompasDisplayElementDO> list) {
        if ( list == null ) {
            return null;
        }

        VecCompasDisplayElement vecCompasDisplayElement = new VecCompasDisplayElement();

        for ( CompasDisplayElementDO compasDisplayElementDO : list ) {
            vecCompasDisplayElement.add( compasDisplayElementDOToCompasDisplayElement( compasDisplayElementDO ) );
        }

        return vecCompasDisplayElement;
    }

    /**
     * Only accent and position are read from the domain element.
     */
    protected CompasDisplayElement compasDisplayElementDOToCompasDisplayElement(CompasDisplayElementDO compasDisplayElementDO) {
        if ( compasDisplayElementDO == null ) {
            return null;
        }

        CompasDisplayElement compasDisplayElement = new CompasDisplayElement();

        compasDisplayElement.setAccent( compasDisplayElementDO.getAccent() );
        compasDisplayElement.setPosition( compasDisplayElementDO.getPosition() );

        return compasDisplayElement;
    }

    /**
     * Reverse of the mapping above. The domain element is built through its two-argument
     * constructor, with accent first, rather than through setters.
     */
    protected CompasDisplayElementDO compasDisplayElementToCompasDisplayElementDO(CompasDisplayElement compasDisplayElement) {
        if ( compasDisplayElement == null ) {
            return null;
        }

        boolean accent = compasDisplayElement.getAccent();
        int position = compasDisplayElement.getPosition();

        CompasDisplayElementDO compasDisplayElementDO = new CompasDisplayElementDO( accent, position );

        return compasDisplayElementDO;
    }

    /**
     * Converts the native element vector to a domain list before construction, so the constructor
     * receives a finished list; a null vector gives a display with a null element list.
     */
    protected CompasDisplayDO compasDisplayToCompasDisplayDO(CompasDisplay compasDisplay) {
        if ( compasDisplay == null ) {
            return null;
        }

        List<CompasDisplayElementDO> elements = vecCompasDisplayElementToCompasDisplayElementDOList( compasDisplay.getElements() );
        int size = compasDisplay.getSize();

        CompasDisplayDO compasDisplayDO = new CompasDisplayDO( elements, size );

        return compasDisplayDO;
    }

    /**
     * Reads every related NoteEntity from the ToMany relation into a list presized to the
     * relation's size.
     */
    protected List<NoteDO> noteEntityToManyToNoteDOList(ToMany<NoteEntity> toMany) {
        if ( toMany == null ) {
            return null;
        }

        List<NoteDO> list = new ArrayList<NoteDO>( toMany.size() );
        for ( NoteEntity noteEntity : toMany ) {
            list.add( noteEntityToNoteDO( noteEntity ) );
        }

        return list;
    }

    /**
     * NoteDO's constructor takes instrument, position and velocity in that order, which differs
     * from the order in which the values are read.
     */
    protected NoteDO noteEntityToNoteDO(NoteEntity noteEntity) {
        if ( noteEntity == null ) {
            return null;
        }

        double velocity = noteEntity.getVelocity();
        String instrument = noteEntity.getInstrument();
        int position = noteEntity.getPosition();

        NoteDO noteDO = new NoteDO( instrument, position, velocity );

        return noteDO;
    }

    /**
     * Takes the same three fields as the entity version, read from an engine Note.
     */
    protected NoteDO noteToNoteDO(Note note) {
        if ( note == null ) {
            return null;
        }

        double velocity = note.getVelocity();
        String instrument = note.getInstrument();
        int position = note.getPosition();

        NoteDO noteDO = new NoteDO( instrument, position, velocity );

        return noteDO;
    }

    /**
     * Each pattern goes through toNative(PatternDO), so whether notes appear in the result depends
     * on that method's afterMapping call.
     */
    protected VecPattern patternDOListToVecPattern(List<PatternDO> list) {
        if ( list == null ) {
            return null;
        }

        VecPattern vecPattern = new VecPattern();

        for ( PatternDO patternDO : list ) {
            vecPattern.add( toNative( patternDO ) );
        }

        return vecPattern;
    }

    /**
     * Delegates each element to toNative(PatternSequenceElementDO), keeping list order.
     */
    protected VecPatternSequenceElement patternSequenceElementDOListToVecPatternSequenceElement(List<PatternSequenceElementDO> list) {
        if ( list == null ) {
            return null;
        }

        VecPatternSequenceElement vecPatternSequenceElement = new VecPatternSequenceElement();

        for ( PatternSequenceElementDO patternSequenceElementDO : list ) {
            vecPatternSequenceElement.add( toNative( patternSequenceElementDO ) );
        }

        return vecPatternSequenceElement;
    }

    /**
     * Produces one domain element per sequence entity in the preset's relation, in relation order.
     */
    protected List<PatternSequenceElementDO> patternSequenceEntityToManyToPatternSequenceElementDOList(ToMany<PatternSequenceEntity> toMany) {
        if ( toMany == null ) {
            return null;
        }

        List<PatternSequenceElementDO> list = new ArrayList<PatternSequenceElementDO>( toMany.size() );
        for ( PatternSequenceEntity patternSequenceEntity : toMany ) {
            list.add( patternSequenceEntityToPatternSequenceElementDO( patternSequenceEntity ) );
        }

        return list;
    }

    /**
     * Creates an empty domain element and copies nothing itself. All of its content, including
     * pattern ids, can only come from the afterMapping overload for this pair of types.
     */
    protected PatternSequenceElementDO patternSequenceEntityToPatternSequenceElementDO(PatternSequenceEntity patternSequenceEntity) {
        if ( patternSequenceEntity == null ) {
            return null;
        }

        PatternSequenceElementDO patternSequenceElementDO = new PatternSequenceElementDO();

        afterMapping( patternSequenceEntity, patternSequenceElementDO );

        return patternSequenceElementDO;
    }

    /**
     * Each preset goes through toNative(PresetDO), where a null purchase ID becomes an empty
     * string.
     */
    protected VecPreset presetDOListToVecPreset(List<PresetDO> list) {
        if ( list == null ) {
            return null;
        }

        VecPreset vecPreset = new VecPreset();

        for ( PresetDO presetDO : list ) {
            vecPreset.add( toNative( presetDO ) );
        }

        return vecPreset;
    }

    /**
     * Copies id, name, volume and channel straight into InstrumentDO's constructor; this class has
     * no reverse mapping for instruments.
     */
    @Override
    public InstrumentDO toDO(Instrument instrument) {
        if ( instrument == null ) {
            return null;
        }

        String id = instrument.getId();
        String name = instrument.getName();
        double volume = instrument.getVolume();
        int channel = instrument.getChannel();

        InstrumentDO instrumentDO = new InstrumentDO( id, name, volume, channel );

        return instrumentDO;
    }

    @Override
    public PaloDO toDO(Palo palo) {
        if ( palo == null ) {
            return null;
        }

        List<PresetDO> presetList = vecPresetToPresetDOList( palo.getPresetList() );
        List<PatternDO> patternList = vecPatternToPatternDOList( palo.getPatternList() );
        List<CompasDisplayDO> compasDisplayList = vecCompasDisplayToCompasDisplayDOList( palo.getCompasDisplayList() );
        String name = palo.getName();
        int defaultPatternSize = palo.getDefaultPatternSize();
        int maxTempo = palo.getMaxTempo();
        int minTempo = palo.getMinTempo();
        int defaultTempo = palo.getDefaultTempo();

        PaloDO paloDO = new PaloDO( name, presetList, patternList, defaultPatternSize, compasDisplayList, maxTempo, minTempo, defaultTempo );

        afterMapping( palo, paloDO );

        return paloDO;
    }

    /**
     * Patterns from the engine carry no storage identity: timestamp, userId and cloudId are null
     * and databaseId is 0, while builtIn is passed as the literal true. Notes are converted one by
     * one through vecNoteToNoteDOList.
     */
    @Override
    public PatternDO toDO(Pattern pattern) {
        if ( pattern == null ) {
            return null;
        }

        String patternId = pattern.getPatternId();
        String name = pattern.getName();
        List<NoteDO> noteList = vecNoteToNoteDOList( pattern.getNoteList() );
        int size = pattern.getSize();
        String type = pattern.getType();
        int instrumentType = pattern.getInstrumentType();
        boolean isProfessional = pattern.getIsProfessional();
        Long timestamp = null;
        String userId = null;
        long databaseId = 0L;
        String cloudId = null;

        PatternDO patternDO = new PatternDO( noteList, size, type, instrumentType, patternId, true, isProfessional, name, cloudId, timestamp, databaseId, userId );

        return patternDO;
    }

    /**
     * Stored patterns keep their database id, cloud id, timestamp and user id. They are always
     * built with builtIn and isProfessional set to false, because neither flag is read from the
     * entity.
     */
    @Override
    public PatternDO toDO(PatternEntity patternEntity) {
        if ( patternEntity == null ) {
            return null;
        }

        long databaseId = patternEntity.getId();
        String patternId = patternEntity.getPatternId();
        String name = patternEntity.getName();
        String cloudId = patternEntity.getCloudId();
        Long timestamp = patternEntity.getTimestamp();
        String userId = patternEntity.getUserId();
        List<NoteDO> noteList = noteEntityToManyToNoteDOList( patternEntity.getNoteList() );
        int size = patternEntity.getSize();
        String type = patternEntity.getType();
        int instrumentType = patternEntity.getInstrumentType();

        boolean builtIn = false;
        boolean isProfessional = false;

        PatternDO patternDO = new PatternDO( noteList, size, type, instrumentType, patternId, builtIn, isProfessional, name, cloudId, timestamp, databaseId, userId );

        return patternDO;
    }

    /**
     * Pattern ids are appended to the list the new element already holds. If
     * PatternSequenceElementDO starts with a null list, the ids are dropped and the element stays
     * empty; a null VecString leaves the list as it was constructed.
     */
    @Override
    public PatternSequenceElementDO toDO(PatternSequenceElement patternSequenceElement) {
        if ( patternSequenceElement == null ) {
            return null;
        }

        PatternSequenceElementDO patternSequenceElementDO = new PatternSequenceElementDO();

        if ( patternSequenceElementDO.getPatternIds() != null ) {
            VecString vecString = patternSequenceElement.getPatternIds();
            if ( vecString != null ) {
                patternSequenceElementDO.getPatternIds().addAll( vecString );
            }
        }

        return patternSequenceElementDO;
    }

    /**
     * The preset name is used as both presetId and name, so a preset named X gets presetId X. The
     * result is marked built-in and gets no database id, cloud id, timestamp, user id or palo
     * name.
     */
    @Override
    public PresetDO toDO(Preset preset) {
        if ( preset == null ) {
            return null;
        }

        PresetDO presetDO = new PresetDO();

        presetDO.setPresetId( preset.getName() );
        presetDO.setName( preset.getName() );
        presetDO.setPurchaseID( preset.getPurchaseID() );
        presetDO.setPatternSequence( vecPatternSequenceElementToPatternSequenceElementDOList( preset.getPatternSequence() ) );
        presetDO.setBuiltIn( true );

        return presetDO;
    }

    /**
     * Stored presets take every identity field, the palo name and the pattern sequence relation,
     * and are marked not built-in. purchaseID is not read from the entity.
     */
    @Override
    public PresetDO toDO(PresetEntity presetEntity) {
        if ( presetEntity == null ) {
            return null;
        }

        PresetDO presetDO = new PresetDO();

        presetDO.setDatabaseId( presetEntity.getId() );
        presetDO.setName( presetEntity.getName() );
        presetDO.setPresetId( presetEntity.getPresetId() );
        presetDO.setPaloName( presetEntity.getPaloName() );
        presetDO.setCloudId( presetEntity.getCloudId() );
        presetDO.setTimestamp( presetEntity.getTimestamp() );
        presetDO.setUserId( presetEntity.getUserId() );
        presetDO.setPatternSequence( patternSequenceEntityToManyToPatternSequenceElementDOList( presetEntity.getPatternSequence() ) );
        presetDO.setBuiltIn( false );

        return presetDO;
    }

    /**
     * Copies instrument, velocity and position; the entity's id keeps whatever value NoteEntity's
     * constructor gives it.
     */
    @Override
    public NoteEntity toEntity(NoteDO note) {
        if ( note == null ) {
            return null;
        }

        NoteEntity noteEntity = new NoteEntity();

        noteEntity.setInstrument( note.getInstrument() );
        noteEntity.setVelocity( note.getVelocity() );
        noteEntity.setPosition( note.getPosition() );

        return noteEntity;
    }

    /**
     * Copies the identity and scalar fields, then hands over to afterMapping. The note list is not
     * set here, and builtIn and isProfessional are not written to the entity.
     */
    @Override
    public PatternEntity toEntity(PatternDO pattern) {
        if ( pattern == null ) {
            return null;
        }

        PatternEntity patternEntity = new PatternEntity();

        patternEntity.setId( pattern.getDatabaseId() );
        patternEntity.setCloudId( pattern.getCloudId() );
        patternEntity.setTimestamp( pattern.getTimestamp() );
        patternEntity.setUserId( pattern.getUserId() );
        patternEntity.setPatternId( pattern.getPatternId() );
        patternEntity.setName( pattern.getName() );
        patternEntity.setType( pattern.getType() );
        patternEntity.setSize( pattern.getSize() );
        patternEntity.setInstrumentType( pattern.getInstrumentType() );

        afterMapping( pattern, patternEntity );

        return patternEntity;
    }

    /**
     * As with patterns, the pattern sequence and purchaseID are not copied here; afterMapping runs
     * last, on the filled entity.
     */
    @Override
    public PresetEntity toEntity(PresetDO preset) {
        if ( preset == null ) {
            return null;
        }

        PresetEntity presetEntity = new PresetEntity();

        presetEntity.setId( preset.getDatabaseId() );
        presetEntity.setCloudId( preset.getCloudId() );
        presetEntity.setTimestamp( preset.getTimestamp() );
        presetEntity.setUserId( preset.getUserId() );
        presetEntity.setName( preset.getName() );
        presetEntity.setPresetId( preset.getPresetId() );
        presetEntity.setPaloName( preset.getPaloName() );

        afterMapping( preset, presetEntity );

        return presetEntity;
    }

    /**
     * Copies position, instrument and velocity into a new engine Note.
     */
    @Override
    public Note toNative(NoteDO note) {
        if ( note == null ) {
            return null;
        }

        Note note1 = new Note();

        note1.setPosition( note.getPosition() );
        note1.setInstrument( note.getInstrument() );
        note1.setVelocity( note.getVelocity() );

        return note1;
    }

    /**
     * Builds an engine Palo field by field. Each nested list goes through its helper, so a null
     * list on the domain object reaches the setter as null.
     */
    @Override
    public Palo toNative(PaloDO palo) {
        if ( palo == null ) {
            return null;
        }

        Palo palo1 = new Palo();

        palo1.setName( palo.getName() );
        palo1.setMinTempo( palo.getMinTempo() );
        palo1.setMaxTempo( palo.getMaxTempo() );
        palo1.setDefaultTempo( palo.getDefaultTempo() );
        palo1.setDefaultPatternSize( palo.getDefaultPatternSize() );
        palo1.setPresetList( presetDOListToVecPreset( palo.getPresetList() ) );
        palo1.setPatternList( patternDOListToVecPattern( palo.getPatternList() ) );
        palo1.setCompasDisplayList( compasDisplayDOListToVecCompasDisplay( palo.getCompasDisplayList() ) );

        return palo1;
    }

    /**
     * Copies the scalar fields only. The note list can reach the engine Pattern only through
     * afterMapping.
     */
    @Override
    public Pattern toNative(PatternDO pattern) {
        if ( pattern == null ) {
            return null;
        }

        Pattern pattern1 = new Pattern();

        pattern1.setName( pattern.getName() );
        pattern1.setPatternId( pattern.getPatternId() );
        pattern1.setType( pattern.getType() );
        pattern1.setSize( pattern.getSize() );
        pattern1.setInstrumentType( pattern.getInstrumentType() );

        afterMapping( pattern, pattern1 );

        return pattern1;
    }

    /**
     * Wraps the id list in a new VecString. With a null id list, setPatternIds is not called and
     * the element keeps its default ids.
     */
    @Override
    public PatternSequenceElement toNative(PatternSequenceElementDO patternSequenceElementDO) {
        if ( patternSequenceElementDO == null ) {
            return null;
        }

        PatternSequenceElement patternSequenceElement = new PatternSequenceElement();

        List<String> list = patternSequenceElementDO.getPatternIds();
        if ( list != null ) {
            patternSequenceElement.setPatternIds( new VecString( list ) );
        }

        return patternSequenceElement;
    }

    /**
     * A null purchaseID is replaced by an empty string before it reaches the engine Preset.
     * presetId, database id and builtIn are not carried over.
     */
    @Override
    public Preset toNative(PresetDO preset) {
        if ( preset == null ) {
            return null;
        }

        Preset preset1 = new Preset();

        preset1.setPurchaseID( preset.getPurchaseID() != null ? preset.getPurchaseID() : "" );
        preset1.setName( preset.getName() );
        preset1.setPatternSequence( patternSequenceElementDOListToVecPatternSequenceElement( preset.getPatternSequence() ) );

        return preset1;
    }

    /**
     * Overwrites timestamp, patternId, name, type, size and instrumentType on an existing entity,
     * then runs afterMapping; its id, cloudId and userId are left untouched. A null pattern leaves
     * the entity as it was, but the entity itself must not be null when the pattern is not.
     */
    @Override
    public void updateEntity(PatternDO pattern, PatternEntity patternEntity) {
        if ( pattern == null ) {
            return;
        }

        patternEntity.setTimestamp( pattern.getTimestamp() );
        patternEntity.setPatternId( pattern.getPatternId() );
        patternEntity.setName( pattern.getName() );
        patternEntity.setType( pattern.getType() );
        patternEntity.setSize( pattern.getSize() );
        patternEntity.setInstrumentType( pattern.getInstrumentType() );

        afterMapping( pattern, patternEntity );
    }

    /**
     * Follows the same update rule for presets: id, cloudId and userId stay as stored, the other
     * four fields are replaced, then afterMapping runs.
     */
    @Override
    public void updateEntity(PresetDO presetDO, PresetEntity presetEntity) {
        if ( presetDO == null ) {
            return;
        }

        presetEntity.setTimestamp( presetDO.getTimestamp() );
        presetEntity.setName( presetDO.getName() );
        presetEntity.setPresetId( presetDO.getPresetId() );
        presetEntity.setPaloName( presetDO.getPaloName() );

        afterMapping( presetDO, presetEntity );
    }

    /**
     * Turns each native element into a domain element, presizing the list to the vector's size.
     */
    protected List<CompasDisplayElementDO> vecCompasDisplayElementToCompasDisplayElementDOList(VecCompasDisplayElement vecCompasDisplayElement) {
        if ( vecCompasDisplayElement == null ) {
            return null;
        }

        List<CompasDisplayElementDO> list = new ArrayList<CompasDisplayElementDO>( vecCompasDisplayElement.size() );
        for ( CompasDisplayElement compasDisplayElement : vecCompasDisplayElement ) {
            list.add( compasDisplayElementToCompasDisplayElementDO( compasDisplayElement ) );
        }

        return list;
    }

    /**
     * Outer loop of the display conversion; each display converts its own element vector.
     */
    protected List<CompasDisplayDO> vecCompasDisplayToCompasDisplayDOList(VecCompasDisplay vecCompasDisplay) {
        if ( vecCompasDisplay == null ) {
            return null;
        }

        List<CompasDisplayDO> list = new ArrayList<CompasDisplayDO>( vecCompasDisplay.size() );
        for ( CompasDisplay compasDisplay : vecCompasDisplay ) {
            list.add( compasDisplayToCompasDisplayDO( compasDisplay ) );
        }

        return list;
    }

    /**
     * Turns each engine Note into a NoteDO through noteToNoteDO, keeping order.
     */
    protected List<NoteDO> vecNoteToNoteDOList(VecNote vecNote) {
        if ( vecNote == null ) {
            return null;
        }

        List<NoteDO> list = new ArrayList<NoteDO>( vecNote.size() );
        for ( Note note : vecNote ) {
            list.add( noteToNoteDO( note ) );
        }

        return list;
    }

    protected List<PatternSequenceElementDO> vecPatternSequenceElementToPatternSequenceElementDOList(VecPatternSequenceElement vecPatternSequenceElement) {
        if ( vecPatternSequenceElement == null ) {
            return null;
        }

        List<PatternSequenceElementDO> list = new ArrayList<PatternSequenceElementDO>( vecPatternSequenceElement.size() );
        for ( PatternSequenceElement patternSequenceElement : vecPatternSequenceElement ) {
            list.add( toDO( patternSequenceElement ) );
        }

        return list;
    }

    protected List<PatternDO> vecPatternToPatternDOList(VecPattern vecPattern) {
        if ( vecPattern == null ) {
            return null;
        }

        List<PatternDO> list = new ArrayList<PatternDO>( vecPattern.size() );
        for ( Pattern pattern : vecPattern ) {
            list.add( toDO( pattern ) );
        }

        return list;
    }

    protected List<PresetDO> vecPresetToPresetDOList(VecPreset vecPreset) {
        if ( vecPreset == null ) {
            return null;
        }

        List<PresetDO> list = new ArrayList<PresetDO>( vecPreset.size() );
        for ( Preset preset : vecPreset ) {
            list.add( toDO( preset ) );
        }

        return list;
    }
}
