package com.netease.nimlib.b.c.tag;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.task.RequestTask;
import com.netease.nimlib.protocol.task.TaskAction;

public class FlagSetRequest extends RequestTask {

	private PacketReader tags;

	/**
	 * setTags must already have been called on the packet; otherwise tags is null and execute()
	 * throws.
	 */
	public FlagSetRequest(TagHolderRequest packet, TaskAction action) {
		super(packet, action);
		tags = packet.getTags();
	}

	@Override
	public boolean execute() {
		// sets tag 13 to 1 before executing
		tags.put(13, 1);
		return super.execute();
	}

	@Override
	public void onResponse(Response2 msg) {
	}

}
