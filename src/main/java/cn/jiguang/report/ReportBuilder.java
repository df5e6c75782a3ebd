package cn.jiguang.report;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags that a crash event carries (whether it was handled, what kind it is), in the order added.
 */
public class ReportBuilder {
    private final List<Object> items = new ArrayList<Object>();

    public ReportBuilder add(Object item) {
        items.add(item);
        return this;
    }

    public List<Object> getItems() {
        return items;
    }
}
