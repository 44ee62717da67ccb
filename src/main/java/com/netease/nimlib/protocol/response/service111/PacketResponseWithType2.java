/*
 * Maps service 111, type 2 onto PacketResponse, so the body is read as a single property record.
 */
package com.netease.nimlib.protocol.response.service111;

import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.protocol.response.service103.PacketResponse;

@ResponseCommand(service = 111, types = "2")
public class PacketResponseWithType2 extends PacketResponse {

}
