/*
 * Checks that packet bodies survive a write with PacketWriter and a read with Unpack, and that
 * each command's answer is read by the right response class. The first three tests work on bodies
 * alone. Values must read back in the order they were written with nothing left over, a property
 * treats null and unparsable text in set ways, and a short buffer raises BufferUnderflowException.
 * The last test goes through parse, where ResponseRegistry picks the response class from the
 * header's service and command, and that class reads a hand-built body.
 */
package com.netease.nimlib.net.packet;

import com.netease.nimlib.biz.ResponseRegistry;
import com.netease.nimlib.biz.response.StatusResponse;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.model.StringIntMap;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.protocol.response.service108.MapLongResponse;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.response.list.SortedDataListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Writing and reading the bodies of the IM link's packets, and reading an answer with the
 * response class of its command.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {

    @Test
    public void valuesReadBackInTheOrderWrittenPastTheFirstBufferAndInUtf8() {
        // Each of the 40 rounds adds two CJK characters of 3 UTF-8 bytes each plus one or two
        // digits, so the text is 240 + 70 = 310 bytes. That is long enough to need more than the
        // first buffer and full of multi-byte characters.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            longText.append("消息").append(i);
        }
        PacketHeader header = new PacketHeader((byte) 108, (byte) 2);
        // A negative serial and a result code above 255 show that both fields keep their sign and
        // all 16 bits through the header.
        header.setSerialId((short) -2);
        header.setResCode((short) 801);
        // Tag 300 does not fit in one byte. The trailing null string is expected to read back
        // below as the empty string.
        PacketWriter writer = new PacketWriter().write(header).putInt(-5).putLong(1L << 40)
                .putProperty(new PacketReader().put(1, "a").put(300, longText.toString()).put(2, 7L))
                .putString(null);
        PackHelper.putStringList(writer, Arrays.asList("x", "😀"));
        // A null list is written so that it reads back as an empty list, not null.
        PackHelper.putStringList(writer, null);

        Unpack unpack = new Unpack(writer.getBuffer());
        // The body carries no field names, so reads must follow the write order exactly. The final
        // available() of zero proves every written byte was consumed.
        PacketHeader read = unpack.readHeader();
        assertEquals(108, read.getServiceId());
        assertEquals(2, read.getCommandId());
        assertEquals(-2, read.getSerialId());
        assertEquals(801, read.getResCode());
        assertEquals(-5, unpack.readInt());
        assertEquals(1L << 40, unpack.readLong());
        PacketReader property = PackHelper.unpackProperty(unpack);
        assertEquals(longText.toString(), property.getString(300));
        // The value was written as the long 7L and is read with getInteger, so a number in a
        // property can be read at another width.
        assertEquals(7, property.getInteger(2));
        assertEquals("", unpack.readString());
        assertEquals(Arrays.asList("x", "😀"), PackHelper.unpackStringList(unpack));
        assertEquals(Collections.emptyList(), PackHelper.unpackStringList(unpack));
        assertEquals(0, unpack.available());
    }

    @Test
    public void propertyDropsNullsAndReadsMissingOrGarbledNumbersAsZero() {
        // Tag 2 holds text with a trailing space, yet getInteger below returns 12.
        PacketReader property = new PacketReader().put(1, "x").put(2, "12 ").put(3, "9");
        // Putting null removes the tag instead of storing a null.
        property.put(1, (String) null);
        assertFalse(property.has(1));
        assertEquals(12, property.getInteger(2));
        // Tag 4 was never put, so it reads as zero.
        assertEquals(0, property.getLong(4));
        // Text that is not a number also reads as zero rather than throwing.
        assertEquals(0, new PacketReader().put(5, "abc").getInteger(5));

        // reading into a property that already holds values leaves only what was read
        PacketReader reused = new PacketReader().put(9, "old");
        new Unpack(new PacketWriter().putProperty(property).getBuffer()).unmarshal(reused);
        assertNull(reused.getString(9));
        assertEquals(property.tags(), reused.tags());
    }

    @Test
    public void aTruncatedBodyFailsInsteadOfReadingPastItsEnd() {
        ByteBuffer body = new PacketWriter().putString("hello").getBuffer();
        // Dropping the final byte leaves the body one byte short of the string it encodes.
        body.limit(body.limit() - 1);
        try {
            new Unpack(body).readString();
            fail("read past the end");
        } catch (BufferUnderflowException expected) {
            // the dispatcher logs the packet and goes on
        }
        // a list whose count claims more than the body holds
        Unpack list = new Unpack(new PacketWriter().putVarInt(1000).putString("only").getBuffer());
        try {
            // The count says 1000 but only one string follows, so reading runs out after the first
            // item.
            PackHelper.unpackStringList(list);
            fail("read past the end");
        } catch (BufferUnderflowException expected) {
            // as above
        }
    }

    @Test
    public void answersAreReadByTheResponseClassOfTheirCommand() throws Exception {
        // messages kept while offline come in any order and are read in time order
        Response2 offline = parse(107, 4, new PacketWriter().putInt(3)
                .putProperty(new PacketReader().put(7, 30L).put(11, "c"))
                .putProperty(new PacketReader().put(7, 10L).put(11, "a"))
                .putProperty(new PacketReader().put(7, 20L).put(11, "b")));
        // The items were written with times 30, 10 and 20 and come back as a, b, c, so the
        // response sorts them rather than keeping the order they arrived in.
        List<PacketReader> items = ((SortedDataListResponse) offline).getItems();
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(items.get(0).getString(11), items.get(1).getString(11), items.get(2).getString(11)));

        // adding team members answers the time and the accounts that could not be added
        StringIntMap failed = new StringIntMap();
        failed.map.put("nobody", 404);
        PacketWriter withMap = new PacketWriter().putLong(99L);
        // The map is written after the long, which is the order the response reads them: time
        // first, then the map.
        failed.marshal(withMap);
        MapLongResponse added = (MapLongResponse) parse(108, 2, withMap);
        assertEquals(99L, added.getTimestamp());
        assertEquals(404, (int) added.getErrors().get("nobody"));
        // removing members answers the time only
        assertNull(((MapLongResponse) parse(108, 3, new PacketWriter().putLong(5L))).getErrors());

        // a command the SDK does not know is still answered by its status
        Response2 unknown = parse(120, 1, new PacketWriter());
        // Service 120 gets the plain status response, and an empty body is enough for it.
        assertTrue(unknown instanceof StatusResponse);
        assertTrue(unknown.isStatusOk());
    }

    /**
     * Builds what the dispatcher would hand over: a header with result code 200, the registry's
     * response for that header with the header attached, and the body read from a fresh Unpack.
     */
    private static Response2 parse(int service, int command, PacketWriter body) throws Exception {
        PacketHeader header = new PacketHeader((byte) service, (byte) command);
        header.setResCode((short) 200);
        Response2 response = ResponseRegistry.createResponse(header);
        response.setPacket(header);
        response.parse(new Unpack(body.getBuffer()));
        return response;
    }
}
