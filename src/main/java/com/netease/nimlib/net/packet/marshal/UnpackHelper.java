package com.netease.nimlib.net.packet.marshal;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PackHelper;

import java.util.List;

/**
 * The reading half of PackHelper, under the names the response classes call.
 */
public class UnpackHelper {

    public static PacketReader readProperty(Unpack unpack) {
        return PackHelper.unpackProperty(unpack);
    }

    public static List<String> readStringList(Unpack unpack) {
        return PackHelper.unpackStringList(unpack);
    }
}
