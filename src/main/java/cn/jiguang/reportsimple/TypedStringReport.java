/*
 * Same as the plain string report but with a different fixed type; the value is stored right after
 * the base constructor runs.
 */
package cn.jiguang.reportsimple;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

public class TypedStringReport extends StringValueReport {
    public TypedStringReport(Context context, String value) {
        super(context, Hbec65465._se_v1("").intern());
        setValue(value);
    }
}
