/*
 * Checks what the tag and alias checks return for edge inputs, comparing each result with a
 * constant from JPushInterface.ErrorCode; a null alias and a null tag set both give 0.
 */
package cn.jpush.android.validate;

import static org.junit.Assert.assertEquals;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The limits that tag and alias requests are checked against before they are sent. */
@RunWith(RobolectricTestRunner.class)
public class TagAliasValidatorTest {
    /**
     * Forty-one ASCII characters, so forty-one bytes in UTF-8, one past the 40-byte alias limit in
     * the test's name; the same string is reused as an over-long tag.
     */
    private static final String LONG = "0123456789012345678901234567890123456789x";

    @Test
    public void aliasLongerThan40BytesIsRefused() {
        assertEquals(0, TagAliasValidator.validateAlias(null));
        assertEquals(JPushInterface.ErrorCode.TOO_LONG_ALIAS, TagAliasValidator.validateAlias(LONG));
    }

    @Test
    public void tagSetLimits() {
        assertEquals(0, TagAliasValidator.checkTags(null));
        Set<String> many = new HashSet<>();
        // Runs from 0 to 1000 inclusive, so the set holds 1001 distinct tags.
        for (int i = 0; i <= 1000; i++) {
            many.add("t" + i);
        }
        assertEquals(JPushInterface.ErrorCode.TOO_MANY_TAGS, TagAliasValidator.checkTags(many));
        assertEquals(JPushInterface.ErrorCode.TOO_LONG_TAGS, TagAliasValidator.checkTags(Collections.singleton(LONG)));
        // A set holding one null element differs from a null set: the null set above returns 0,
        // while this one returns INVALID_TAGS.
        assertEquals(JPushInterface.ErrorCode.INVALID_TAGS, TagAliasValidator.checkTags(Collections.singleton(null)));
    }
}
