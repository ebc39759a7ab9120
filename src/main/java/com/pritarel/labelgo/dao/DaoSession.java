/*
 * Holds one DAO for each of the ten entity types in a single greenDAO database session. The
 * constructor works through every table in the same order: it clones the shared DaoConfig from the
 * map, gives the clone an identity scope of the requested type, builds the DAO on that clone with
 * this session, and registers the DAO under its entity class. That registration is what lets the
 * inherited generic calls (insertOrReplace, delete, queryBuilder(Class)) used by DbUtils find the
 * right DAO. clearAllIdentityScopes empties the entity caches of all ten configs. The getters hand
 * out the DAO instances built once in the constructor.
 */
package com.pritarel.labelgo.dao;

import com.pritarel.labelgo.bean.CustomSchedule;
import com.pritarel.labelgo.bean.CustomScheduleTable;
import com.pritarel.labelgo.bean.DrawTable;
import com.pritarel.labelgo.bean.ErrorTable;
import com.pritarel.labelgo.bean.LabelDraftInfoTable;
import com.pritarel.labelgo.bean.LabelDraftViewAttrsTable;
import com.pritarel.labelgo.bean.LabelEditSaveTable;
import com.pritarel.labelgo.bean.NoteDbTable;
import com.pritarel.labelgo.bean.NoteSubjectTable;
import com.pritarel.labelgo.bean.SubjectTable;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs. Each one gets its identity scope from initIdentityScope
     * in the constructor, and clearAllIdentityScopes later clears it.
     */
    private final DaoConfig customScheduleConfig;
    private final DaoConfig customScheduleTableConfig;
    private final DaoConfig drawTableConfig;
    private final DaoConfig errorTableConfig;
    private final DaoConfig labelDraftInfoTableConfig;
    private final DaoConfig labelDraftViewAttrsTableConfig;
    private final DaoConfig labelEditSaveTableConfig;
    private final DaoConfig noteDbTableConfig;
    private final DaoConfig noteSubjectTableConfig;
    private final DaoConfig subjectTableConfig;

    /**
     * Each DAO is built on the matching config above and keeps this session as its owner. The
     * fields are final, so a getter returns the same instance for the life of the session.
     */
    private final CustomScheduleDao customScheduleDao;
    private final CustomScheduleTableDao customScheduleTableDao;
    private final DrawTableDao drawTableDao;
    private final ErrorTableDao errorTableDao;
    private final LabelDraftInfoTableDao labelDraftInfoTableDao;
    private final LabelDraftViewAttrsTableDao labelDraftViewAttrsTableDao;
    private final LabelEditSaveTableDao labelEditSaveTableDao;
    private final NoteDbTableDao noteDbTableDao;
    private final NoteSubjectTableDao noteSubjectTableDao;
    private final SubjectTableDao subjectTableDao;

    /**
     * The map must hold an entry for every one of the ten DAO classes. A missing key makes get
     * return null, and the clone call that follows then throws a NullPointerException before any
     * DAO exists.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The identity scope is set up on the clone, so the config object held in daoConfigMap is
        // not changed by this constructor.
        customScheduleConfig = daoConfigMap.get(CustomScheduleDao.class).clone();
        customScheduleConfig.initIdentityScope(type);

        customScheduleTableConfig = daoConfigMap.get(CustomScheduleTableDao.class).clone();
        customScheduleTableConfig.initIdentityScope(type);

        drawTableConfig = daoConfigMap.get(DrawTableDao.class).clone();
        drawTableConfig.initIdentityScope(type);

        errorTableConfig = daoConfigMap.get(ErrorTableDao.class).clone();
        errorTableConfig.initIdentityScope(type);

        labelDraftInfoTableConfig = daoConfigMap.get(LabelDraftInfoTableDao.class).clone();
        labelDraftInfoTableConfig.initIdentityScope(type);

        labelDraftViewAttrsTableConfig = daoConfigMap.get(LabelDraftViewAttrsTableDao.class).clone();
        labelDraftViewAttrsTableConfig.initIdentityScope(type);

        labelEditSaveTableConfig = daoConfigMap.get(LabelEditSaveTableDao.class).clone();
        labelEditSaveTableConfig.initIdentityScope(type);

        noteDbTableConfig = daoConfigMap.get(NoteDbTableDao.class).clone();
        noteDbTableConfig.initIdentityScope(type);

        noteSubjectTableConfig = daoConfigMap.get(NoteSubjectTableDao.class).clone();
        noteSubjectTableConfig.initIdentityScope(type);

        subjectTableConfig = daoConfigMap.get(SubjectTableDao.class).clone();
        subjectTableConfig.initIdentityScope(type);

        // The DAOs are created only after all ten configs have their identity scopes, so each DAO
        // starts with the scope type chosen for this session.
        customScheduleDao = new CustomScheduleDao(customScheduleConfig, this);
        customScheduleTableDao = new CustomScheduleTableDao(customScheduleTableConfig, this);
        drawTableDao = new DrawTableDao(drawTableConfig, this);
        errorTableDao = new ErrorTableDao(errorTableConfig, this);
        labelDraftInfoTableDao = new LabelDraftInfoTableDao(labelDraftInfoTableConfig, this);
        labelDraftViewAttrsTableDao = new LabelDraftViewAttrsTableDao(labelDraftViewAttrsTableConfig, this);
        labelEditSaveTableDao = new LabelEditSaveTableDao(labelEditSaveTableConfig, this);
        noteDbTableDao = new NoteDbTableDao(noteDbTableConfig, this);
        noteSubjectTableDao = new NoteSubjectTableDao(noteSubjectTableConfig, this);
        subjectTableDao = new SubjectTableDao(subjectTableConfig, this);

        // The DAOs are keyed by entity class: CustomSchedule and CustomScheduleTable are separate
        // entities with separate DAOs. After this, the session's generic methods resolve an
        // object's class to its DAO, and a class not registered here has no DAO to resolve to.
        registerDao(CustomSchedule.class, customScheduleDao);
        registerDao(CustomScheduleTable.class, customScheduleTableDao);
        registerDao(DrawTable.class, drawTableDao);
        registerDao(ErrorTable.class, errorTableDao);
        registerDao(LabelDraftInfoTable.class, labelDraftInfoTableDao);
        registerDao(LabelDraftViewAttrsTable.class, labelDraftViewAttrsTableDao);
        registerDao(LabelEditSaveTable.class, labelEditSaveTableDao);
        registerDao(NoteDbTable.class, noteDbTableDao);
        registerDao(NoteSubjectTable.class, noteSubjectTableDao);
        registerDao(SubjectTable.class, subjectTableDao);
    }
    
    /**
     * This drops every cached entity held by the ten identity scopes, so later loads read rows
     * from the database again. It matters after bulk deletes such as the ones in DbUtils, which
     * remove rows without detaching cached entities.
     */
    public void clearAllIdentityScopes() {
        customScheduleConfig.clearIdentityScope();
        customScheduleTableConfig.clearIdentityScope();
        drawTableConfig.clearIdentityScope();
        errorTableConfig.clearIdentityScope();
        labelDraftInfoTableConfig.clearIdentityScope();
        labelDraftViewAttrsTableConfig.clearIdentityScope();
        labelEditSaveTableConfig.clearIdentityScope();
        noteDbTableConfig.clearIdentityScope();
        noteSubjectTableConfig.clearIdentityScope();
        subjectTableConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO created in the constructor and never builds a new one.
     */
    public CustomScheduleDao getCustomScheduleDao() {
        return customScheduleDao;
    }

    public CustomScheduleTableDao getCustomScheduleTableDao() {
        return customScheduleTableDao;
    }

    public DrawTableDao getDrawTableDao() {
        return drawTableDao;
    }

    public ErrorTableDao getErrorTableDao() {
        return errorTableDao;
    }

    public LabelDraftInfoTableDao getLabelDraftInfoTableDao() {
        return labelDraftInfoTableDao;
    }

    public LabelDraftViewAttrsTableDao getLabelDraftViewAttrsTableDao() {
        return labelDraftViewAttrsTableDao;
    }

    public LabelEditSaveTableDao getLabelEditSaveTableDao() {
        return labelEditSaveTableDao;
    }

    public NoteDbTableDao getNoteDbTableDao() {
        return noteDbTableDao;
    }

    public NoteSubjectTableDao getNoteSubjectTableDao() {
        return noteSubjectTableDao;
    }

    public SubjectTableDao getSubjectTableDao() {
        return subjectTableDao;
    }

}
