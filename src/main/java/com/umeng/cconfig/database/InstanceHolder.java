package com.umeng.cconfig.database;

/** Holds the one DbManager. */
final class InstanceHolder {
    static final DbManager INSTANCE = new DbManager((byte) 0);
}
