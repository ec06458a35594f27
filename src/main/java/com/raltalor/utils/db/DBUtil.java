/*
 * Wraps an xUtils DbUtils handle in a lazily created singleton bound to the application context,
 * and offers save, delete and query helpers. getInstance creates the wrapper once and reopens the
 * database whenever close has released the handle, so callers should fetch the instance through
 * getInstance rather than keep it across a close. Each data method catches the library's
 * exception, prints it and returns an empty list or null instead of throwing.
 */
package com.raltalor.utils.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.raltalor.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 */
public class DBUtil {
    /**
     * Application context from BaseApplication, used only to derive the database name and build
     * the DaoConfig.
     */
    private Context mContext;

    private static DBUtil mInstance;

    private DBUtil(Context context) {
        this.mContext = context;
    }

    private DbUtils mDbUtils;

    /**
     * 获得DBUtil对象
     */
    public static DBUtil getInstance() {
        // The outer check skips locking once the wrapper exists; the inner check under the class
        // lock stops two threads from both constructing it.
        if (mInstance == null) {
            synchronized (DBUtil.class) {
                if (mInstance == null) {
                    mInstance = new DBUtil(BaseApplication.getInstance().getApplicationContext());
                }
            }
        }
        // close() nulls mDbUtils but keeps the singleton, so this reopens the database on the next
        // access.
        if (mInstance.mDbUtils == null) {
            mInstance.initDataBase();
        }
        return mInstance;
    }

    /**
     * 关闭
     */
    public static void close() {
        if (mInstance != null && mInstance.mDbUtils != null) {
            mInstance.closeDataBase();
        }
    }

    public void initDataBase() {
        // The file is named after the package, e.g. com.example.app becomes com.example.app.db.
        String dbname = mContext.getPackageName() + ".db";
        DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(mContext);
        daoConfig.setDbName(dbname);
        mDbUtils = DbUtils.create(daoConfig);
    }

    private void closeDataBase() {
        if (mDbUtils != null) {
            mDbUtils.close();
            // Nulling the handle is what lets getInstance see the closed state and reopen.
            mDbUtils = null;
        }
    }

    /**
     * 插入
     */
    public void insert(Object obj) {
        try {
            // saveOrUpdate chooses between insert and update itself, so insert and update behave
            // the same here.
            mDbUtils.saveOrUpdate(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入集合
     */
    public void insertAll(List list) {
        try {
            mDbUtils.saveOrUpdateAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改
     */
    public void update(Object obj) {
        try {
            mDbUtils.saveOrUpdate(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     */
    public void delete(Object obj) {
        try {
            mDbUtils.delete(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有
     */
    public <T> List<T> findAll(Class<T> clazz) {
        List<T> list = null;
        try {
            list = mDbUtils.findAll(clazz);
        } catch (DbException e) {
            e.printStackTrace();
            // A failed query gives the caller an empty list rather than null, so it can iterate
            // without a check.
            list = new ArrayList<T>();
        }
        return list;
    }

    /**
     * 查询所有
     */
    public <T> List<T> findAll(Selector selector) {
        List<T> list = null;
        try {
            list = mDbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
            list = new ArrayList<T>();
        }
        return list;
    }

    /**
     * 根据id查询
     */
    public <T> T findById(Class<T> clazz, String id) {
        // Stays null when the lookup throws, so null means either not found or failed.
        T t = null;
        try {
            t = mDbUtils.findById(clazz, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 查找第一个,没数据返回null
     */
    public <T> T findFist(Selector sel) {
        T t = null;
        try {
            // Any exception, not just DbException, ends here, so a failed query and an empty
            // result both come back as null.
            t = mDbUtils.findFirst(sel);
        } catch (Exception e) {
        }
        return t;
    }

}
