package com.netease.nimlib.b.c.tag;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.task.RequestTask;
import com.netease.nimlib.protocol.task.TaskAction;

public class FlagSetRequest extends RequestTask {

	private PacketReader property;

	/**
	 * setProperty must already have been called on the packet; otherwise property is null and execute()
	 * throws.
	 */
	public FlagSetRequest(TagHolderRequest packet, TaskAction action) {
		super(packet, action);
		property = packet.getProperty();
	}

	@Override
	public boolean execute() {
		// sets tag 13 to 1 before executing
		property.put(13, 1);
		return super.execute();
	}

	@Override
	public void onResponse(Response2 msg) {
	}

}
