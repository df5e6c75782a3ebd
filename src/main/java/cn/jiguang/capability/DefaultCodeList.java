/*
 * Holds a fixed list of ten boxed integer codes added on construction: seven from the 2000 range,
 * then 1014, 1009 and 1015.
 */
package cn.jiguang.capability;

import java.util.ArrayList;

class DefaultCodeList extends ArrayList {
    DefaultCodeList() {
        add(Integer.valueOf(2000));
        add(Integer.valueOf(2002));
        add(Integer.valueOf(2008));
        add(Integer.valueOf(2009));
        add(Integer.valueOf(2010));
        add(Integer.valueOf(2011));
        add(Integer.valueOf(2012));
        add(Integer.valueOf(1014));
        add(Integer.valueOf(1009));
        add(Integer.valueOf(1015));
    }
}
