/*
 * Returns a random version-4 UUID with its four hyphens removed, leaving 32 hex digits.
 */
package com.taobao.accs.utl;

import java.util.UUID;

public class IdGenerator {
    public String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
