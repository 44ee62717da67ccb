/*
 * Sends a name and a long sequence as service 108, command 20. The layout matches the command-13
 * request, but both values are fixed at construction instead of being set later.
 */
package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

public class StringSequenceRequest extends BaseRequest {

	private String name;
	private long sequence3;

	public StringSequenceRequest(String name, long sequence3) {
		this.name = name;
		this.sequence3 = sequence3;
	}

	@Override
	public PacketWriter buildBody() {
		PacketWriter resultBuilder = new PacketWriter();
		resultBuilder.putVarString(name);
		resultBuilder.putLong(sequence3);
		return resultBuilder;
	}

	@Override
	public byte getServiceId() {
		return 108;
	}

	@Override
	public byte getCommandId() {
		return 20;
	}

}
