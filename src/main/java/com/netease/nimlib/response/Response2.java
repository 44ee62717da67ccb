/*
 * Base for decoded server replies: each holds its raw header, set with setPacket, while subclasses
 * fill their own fields in parse. The status, sequence and type getters read only that header.
 * Success means a header result code of 200, or a subclass overriding isPartialSuccess.
 */
package com.netease.nimlib.response;

import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.packet.marshal.Unpack;

/**
 * 所有服务端回复的基类
 */
public abstract class Response2 {

    /**
     * Set only through setCode; isSuccess and isStatusOk ignore it and use the header result code
     * instead.
     */
    protected int code;

    /**
     * 原始包
     */
    protected PacketHeader packet;


    public PacketHeader getPacket() {
        return packet;
    }

    public void setPacket(PacketHeader packet) {
        this.packet = packet;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 解析报文后填充相关字段
     */
    public abstract Unpack parse(Unpack data) throws Exception;

    /**
     * 请求是否成功
     */
    public boolean isSuccess() {
        return isPartialSuccess() || isStatusOk();
    }

    public int getCode() {
        return code;
    }


    /**
     * Subclasses may return true to count a reply as successful even when the header code is not
     * 200.
     */
    protected boolean isPartialSuccess() {
        return false;
    }

    /**
     * 包状态, 200 为成功
     */
    public boolean isStatusOk() {
        return packet != null && packet.getResCode() == (short) 200;
    }

    /**
     * 包sequence
     */
    public short getSequence() {
        return packet != null ? packet.getSerialId() : 0;
    }

    /**
     * 包type
     */
    public byte getType() {
        return packet != null ? packet.getCommandId() : 0;
    }

    /**
     * 包状态, 服务端消息-status
     */
    public short getStatus() {
        // Without a header the status is 500, while getSequence and getType fall back to 0.
        return packet != null ? packet.getResCode() : 500;
    }


    static public final class ResponseHolder {
        public int status;
        public Unpack response;
        public PacketHeader packet;

        /**
         * Returns null for a null header; otherwise the status is written onto the result of
         * p.duplicate() rather than onto p, and status and response stay unset.
         */
        public static ResponseHolder wrap(PacketHeader p, short status) {
            ResponseHolder ret = null;
            if (p != null) {
                ret = new ResponseHolder();
                ret.packet = p.duplicate();
                ret.packet.setResCode(status);
            }
            return ret;
        }

        /**
         * Accepts only a header whose length is at most 20971520 (20 × 1024 × 1024), whose service
         * id is in 0 to 127, and whose command id and result code are non-negative.
         */
        public boolean isValid() {
            return packet != null
                    && packet.getLength() <= 20971520
                    && packet.getServiceId() >= 0 && packet.getServiceId() <= 127
                    && packet.getCommandId() >= 0
                    && packet.getResCode() >= 0;
        }
    }
}
