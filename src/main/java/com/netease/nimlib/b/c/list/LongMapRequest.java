/*
 * Serializes a string-to-long map as a flat body for service 106, command 2: a varint entry count,
 * followed by each key and its value in turn.
 */
package com.netease.nimlib.b.c.list;

import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

import java.util.Iterator;
import java.util.Map;

public class LongMapRequest extends BaseRequest {
	private Map<String, Long> values;
	public LongMapRequest(Map<String, Long> values) {
		this.values = values;
	}

	@Override
	public PacketWriter buildBody() {
		PacketWriter resultBuilder = new PacketWriter();

	    // entry count, then each key followed by its value
	    int size = values.size();
	    resultBuilder.putVarInt(size);
	    // An empty map writes only the count 0. Entries follow the map's iteration order, so a
	    // HashMap gives no fixed order. Values must be non-null, because each Long is unboxed for
	    // putLong.
	    if (size > 0) {
	    	Iterator<Map.Entry<String, Long>> iterator = values.entrySet().iterator();
	    	while (iterator.hasNext()) {
	    		Map.Entry<String, Long> entry = iterator.next();
                resultBuilder.putVarString(entry.getKey());
                resultBuilder.putLong(entry.getValue());
			}
        }
		return resultBuilder;
	}

	@Override
	public byte getServiceId() {
		return 106;
	}

	@Override
	public byte getCommandId() {
		return 2;
	}

}
