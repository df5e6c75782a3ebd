package com.umeng.message.proguard;

/** Marks an activity on which no ad is shown. */
public interface ExcludedActivity {
}
