/*
 * Sends a name, a string list and a flag as service 108, command 4, written in that order.
 */
package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

import java.util.List;

public class NameIdsFlagRequest extends BaseRequest {
	private String name;
	private List<String> ids;
	private boolean flag;

	public NameIdsFlagRequest(String name, List<String> ids, boolean flag) {
		this.name = name;
		this.ids = ids;
		this.flag = flag;
	}

	@Override
	public PacketWriter buildBody() {
		PacketWriter resultBuilder = new PacketWriter();
		resultBuilder.putVarString(name);
		PackHelper.putStringList(resultBuilder, ids);
		// The flag is written as an int, not a boolean: true becomes 2 and false becomes 0, so the
		// value 1 is never sent.
		resultBuilder.putInt(flag ? 2 : 0);

		return resultBuilder;
	}

	@Override
	public byte getServiceId() {
		return 108;
	}

	@Override
	public byte getCommandId() {
		return 4;
	}

}
