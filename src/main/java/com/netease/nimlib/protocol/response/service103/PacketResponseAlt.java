/*
 * Registers service 103, type 3 with the same one-record parsing as PacketResponse.
 */
package com.netease.nimlib.protocol.response.service103;

import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 103, types = "3")
public class PacketResponseAlt extends PacketResponse {
}
