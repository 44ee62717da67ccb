/*
 * Maps service 111, type 1 onto SinglePacketResponse, reusing its single-record parse and getter.
 */
package com.netease.nimlib.protocol.response.service111;

import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.protocol.response.service103.SinglePacketResponse;

@ResponseCommand(service = 111, types = "1")
public class SinglePacketResponseWithType1 extends SinglePacketResponse {

}
