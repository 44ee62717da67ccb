/*
 * Sends a channel name alone as service 110, command 8. Its body matches the other single-name
 * channel requests, so only the command id tells them apart.
 */
package com.netease.nimlib.b.c.channel;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.sdk.rtc.CallTag;

public class ChannelStatusRequest extends BaseRequest {
	private String channelName;
	public ChannelStatusRequest(String channelName) {
		this.channelName = channelName;
	}

	@Override
	public PacketWriter buildBody() {
		PacketWriter resultBuilder = new PacketWriter();

		// A new property is built on every buildBody call, so repeated calls yield independent
		// bodies.
		PacketReader result = new PacketReader();
		result.put(CallTag.channelName.value, channelName);
		resultBuilder.putProperty(result);

		return resultBuilder;
	}

	@Override
	public byte getServiceId() {
		return 110;
	}

	@Override
	public byte getCommandId() {
		return 8;
	}

}
