/*
 * Maps service 108, type 9 onto PacketResponse, so the body is parsed as a single property record.
 */
package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.protocol.response.service103.PacketResponse;

@ResponseCommand(service = 108, types = "9")
public class PacketResponseNine extends PacketResponse {
}
