/*
 * Empty public class with no fields or methods.
 */
package cn.jpush.android.core;

public class Placeholder {

}
