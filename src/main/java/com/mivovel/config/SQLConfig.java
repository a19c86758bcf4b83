/*
 * Names the database file and, in each constructor, passes its path to IOUtils.newFile; equals and
 * hashCode look only at that File, so two configs for the same path compare equal.
 */
package com.mivovel.config;

import com.mivovel.FUtil;
import com.mivovel.io.IOUtils;

import java.io.File;

/**
 * Description:数据库配置文件基类
 */
public class SQLConfig {

    private File mSqlFile;

    public SQLConfig() {
        this("f_data.db");
    }

    public SQLConfig(String sqlPath) {
        // A bare name resolves through getDatabasePath of FUtil's app, so the default f_data.db
        // lands in that databases directory.
        this.mSqlFile = FUtil.get().app().getDatabasePath(sqlPath);
        IOUtils.newFile(this.mSqlFile.getAbsolutePath());
    }

    public SQLConfig(File parent, String sqlPath) {
        this(new File(parent, sqlPath));
    }

    public SQLConfig(File sqlFile) {
        this.mSqlFile = sqlFile;
        IOUtils.newFile(this.mSqlFile.getPath());
    }

    public File getSQLFile() {
        return mSqlFile;
    }

    /**
     * Unlike the constructors, this does not call IOUtils.newFile.
     */
    public void setSQLFile(File file) {
        this.mSqlFile = file;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SQLConfig sqlConfig = (SQLConfig) o;

        return mSqlFile != null ? mSqlFile.equals(sqlConfig.mSqlFile) : sqlConfig.mSqlFile == null;
    }

    @Override
    public int hashCode() {
        return mSqlFile != null ? mSqlFile.hashCode() : 0;
    }

}
