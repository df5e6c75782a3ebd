/*
 * Loads classes child-first from a dex or APK path, and turns to a supplied application class
 * loader only when the dex lookup fails.
 */
package cn.jpush.android.plugin;

import android.util.Log;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import dalvik.system.DexClassLoader;

public class ApkClassLoader extends DexClassLoader {

    private ClassLoader parentLoader;

    public ApkClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        // The parent given to DexClassLoader is the loader of DexClassLoader itself, not the
        // caller's parent, so normal delegation never reaches the app's classes.
        super(dexPath, optimizedDirectory, librarySearchPath, DexClassLoader.class.getClassLoader());
        this.parentLoader = parent;
        Log.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
    }


    @Override
    public Class loadClass(String name) throws ClassNotFoundException {
        Class clazz;
        try {
            clazz = super.loadClass(name);
            return clazz;
        } catch (ClassNotFoundException e) {
            // 没有找到在再从父加载器找
            try {
                // Any failure here, not only ClassNotFoundException, is reported as
                // ClassNotFoundException.
                clazz = parentLoader.loadClass(name);
            } catch (Throwable nu) {
                throw new ClassNotFoundException(StringHelper.concat(Hbec65465._se_v1("").intern(), name));
            }
        }
        return clazz;
    }
}
