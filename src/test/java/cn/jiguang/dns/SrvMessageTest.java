/*
 * Checks the DNS message code against hand-built wire bytes. The test first writes an SRV query
 * and compares it byte for byte after the random 2-byte ID. It then parses a reply that echoes
 * that ID and carries two SRV answers (one compressed, one written out) plus an A record in the
 * additional section. Finally, a truncated message, a name pointer that loops, and a relative name
 * must each be refused.
 */
package cn.jiguang.dns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SrvMessageTest {

    /**
     * This is the question name in wire form: each label is preceded by its length, and a 0 byte
     * ends the name.
     */
    private static final int[] QNAME = {4, '_', 's', 'v', 'c', 4, '_', 't', 'c', 'p',
            7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'c', 'o', 'm', 0};

    private static void bytes(ByteArrayOutputStream out, int... values) {
        for (int v : values) {
            out.write(v);
        }
    }

    private static byte[] query() throws IOException {
        // Appending the root makes the name absolute. A name from fromString alone is relative,
        // and newRecord refuses it, as the second test shows.
        Name name = Name.concatenate(Name.fromString("_svc._tcp.example.com"), Name.root);
        // Type 33 is SRV and class 1 is IN, per the DNS standard.
        return Message.newQuery(DnsRecord.newRecord(name, 33, 1)).toWire(65535);
    }

    @Test
    public void srvQueryIsWrittenAndTheAnswersTargetsAreReadBack() throws IOException {
        byte[] query = query();
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // After the ID come flags 0x0100 (recursion desired), one question, and zero answer,
        // authority and additional records.
        bytes(expected, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0);
        bytes(expected, QNAME);
        bytes(expected, 0, 33, 0, 1);
        // The first two bytes are the query ID, which is not fixed, so they are skipped in the
        // comparison.
        assertArrayEquals(expected.toByteArray(), Arrays.copyOfRange(query, 2, query.length));

        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // The reply reuses the query's ID, with flags 0x8180 (response, recursion desired and
        // available), 1 question, 2 answers, 0 authority records and 1 additional record.
        bytes(answer, query[0] & 0xFF, query[1] & 0xFF, 0x81, 0x80, 0, 1, 0, 2, 0, 0, 0, 1);
        bytes(answer, QNAME);
        bytes(answer, 0, 33, 0, 1);
        // SRV 10 5 7000 host1 + pointer to "example.com" at offset 22
        bytes(answer, 0xC0, 12, 0, 33, 0, 1, 0, 0, 0, 60, 0, 14, 0, 10, 0, 5, 0x1B, 0x58,
                5, 'h', 'o', 's', 't', '1', 0xC0, 22);
        // SRV 20 0 7001 h2.example.com, written out
        bytes(answer, 0xC0, 12, 0, 33, 0, 1, 0, 0, 0, 60, 0, 22, 0, 20, 0, 0, 0x1B, 0x59,
                2, 'h', '2', 7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'c', 'o', 'm', 0);
        // additional A record of host1, kept as raw data
        bytes(answer, 0xC0, 22, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 127, 0, 0, 1);

        Message message = new Message(answer.toByteArray());
        DnsRecord question = message.getQuestion();
        // The uppercase literal equals the parsed lowercase name, so name equality ignores case.
        assertEquals(Name.fromString("_SVC._tcp.example.com."), question.getName());
        // Section 1 is the answer section. Both SRV records share the same name, type and class,
        // so they form a single RRset.
        RRset[] sets = message.getSectionRRsets(1);
        assertEquals(1, sets.length);
        assertEquals(question.getTypeNumber(), sets[0].getType());
        assertEquals(question.getName(), sets[0].getName());
        Iterator<TargetRecord> it = sets[0].rrs();
        TargetRecord first = it.next();
        TargetRecord second = it.next();
        assertEquals(7000, first.getPort());
        // The compressed target is expanded through the pointer at offset 22 into a full absolute
        // name.
        assertEquals("host1.example.com.", first.getTarget().toString());
        assertEquals(7001, second.getPort());
        assertEquals("h2.example.com.", second.getTarget().toString());
        // Section 3 is the additional section, and it holds the single A record.
        assertEquals(1, message.getSectionRRsets(3).length);
    }

    @Test
    public void truncatedOrLoopingAnswersAndRelativeNamesAreRefused() throws IOException {
        byte[] query = query();
        // The first bad message is cut one byte short. In the second, the question's name at
        // offset 12 points to offset 12, so following it would never end.
        byte[][] bad = {
                Arrays.copyOf(query, query.length - 1),
                // the question's name points at itself
                {0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, (byte) 0xC0, 12, 0, 33, 0, 1},
        };
        for (byte[] data : bad) {
            try {
                new Message(data);
                fail();
            } catch (IOException expected) {
            }
        }
        try {
            // The name has no root appended, so it stays relative, and newRecord rejects it with
            // InvalidRecordException.
            DnsRecord.newRecord(Name.fromString("example.com"), 33, 1);
            fail();
        } catch (InvalidRecordException expected) {
        }
    }
}
