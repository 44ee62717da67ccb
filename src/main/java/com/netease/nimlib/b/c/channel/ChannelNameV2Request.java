/*
 * Builds the same one-entry channel-name property body as the command-3 request, but routes it as
 * service 110, command 2.
 */
package com.netease.nimlib.b.c.channel;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.sdk.rtc.CallTag;

public class ChannelNameV2Request extends BaseRequest {
	/**
	 * This field is package-private and not final, so code in this package can replace the name
	 * after construction and before buildBody reads it.
	 */
	String channelName;
	public ChannelNameV2Request(String channelName) {
		this.channelName = channelName;
	}

	@Override
	public PacketWriter buildBody() {
		PacketWriter resultBuilder = new PacketWriter();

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
		return 2;
	}

}
