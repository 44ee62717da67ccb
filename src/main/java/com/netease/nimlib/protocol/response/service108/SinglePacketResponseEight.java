/*
 * Maps service 108, type 8 onto SinglePacketResponse, reusing its single-record parse and getter.
 */
package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.protocol.response.service103.SinglePacketResponse;

@ResponseCommand(service = 108, types = "8")
public class SinglePacketResponseEight extends SinglePacketResponse {
}
