/*
 * The constructor takes the DAO config map from DaoMaster and, for each entity, clones its config,
 * sets this session's identity scope on the clone, builds the DAO and registers it under the
 * entity class. Registration lets the session's generic entity methods find the right DAO, and the
 * getters hand out the same DAO instances.
 */
package dao;

import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;
import com.ly.domestic.driver.green.entity.JPushOrderListBean;
import com.ly.domestic.driver.green.entity.JPushOrderListBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app's greenDAO session (normally generated): one DAO per entity table, made by DaoMaster.newSession().
 */
public class DaoSession extends AbstractDaoSession {

    private final JPushMessageBeanDao jPushMessageBeanDao;
    private final JPushOrderListBeanDao jPushOrderListBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned, so the identity scope belongs to this session and the master's shared config is
        // left untouched.
        DaoConfig messageConfig = daoConfigMap.get(JPushMessageBeanDao.class).clone();
        // The Session type caches loaded entities within this session; None turns caching off.
        messageConfig.initIdentityScope(type);
        jPushMessageBeanDao = new JPushMessageBeanDao(messageConfig, this);
        // Maps the entity class to its DAO for the session's generic insert, load and delete
        // calls.
        registerDao(JPushMessageBean.class, jPushMessageBeanDao);

        DaoConfig orderConfig = daoConfigMap.get(JPushOrderListBeanDao.class).clone();
        orderConfig.initIdentityScope(type);
        jPushOrderListBeanDao = new JPushOrderListBeanDao(orderConfig, this);
        registerDao(JPushOrderListBean.class, jPushOrderListBeanDao);
    }

    public JPushMessageBeanDao getJPushMessageBeanDao() {
        return jPushMessageBeanDao;
    }

    public JPushOrderListBeanDao getJPushOrderListBeanDao() {
        return jPushOrderListBeanDao;
    }
}
