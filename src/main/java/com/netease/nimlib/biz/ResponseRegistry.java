/*
 * Maps each (service, command) pair of an incoming packet to the response class that parses it and
 * to the handlers that process it, in order. Both maps are filled once in the static initializer.
 * Response classes come from their ResponseCommand annotations plus one explicit entry, and
 * handlers are attached pair by pair. The dispatch code calls createResponse to get a fresh object
 * to parse into, and getHandlers to find what receives it. After class initialization nothing
 * writes to either map, so lookups only read.
 */
package com.netease.nimlib.biz;

import com.netease.nimlib.b.b.auth.KickoutHandler;
import com.netease.nimlib.b.b.auth.LoginHandler;
import com.netease.nimlib.b.b.auth.ValueHandler;
import com.netease.nimlib.b.b.msg.ReceiveMessageHandler;
import com.netease.nimlib.b.b.msg.SyncMessageHandler;
import com.netease.nimlib.b.b.nos.NosTokenHandler;
import com.netease.nimlib.b.b.rtc.RtcControlHandler;
import com.netease.nimlib.b.b.rtc.RtcInviteHandler;
import com.netease.nimlib.b.b.rtc.RtcProHandler;
import com.netease.nimlib.b.b.sessionlist.SessionIdListHandler;
import com.netease.nimlib.b.b.sync.OfflineMessageHandler;
import com.netease.nimlib.b.b.sync.OnlineSyncAckHandler;
import com.netease.nimlib.b.b.sync.ServerIdAckHandler;
import com.netease.nimlib.b.b.sync.SessionClearHandler;
import com.netease.nimlib.b.b.sync.SystemNotificationHandler;
import com.netease.nimlib.b.b.sync.TeamReceiptHandler;
import com.netease.nimlib.b.b.sync.TeamSyncAckHandler;
import com.netease.nimlib.b.b.team.TeamHandler;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.StatusResponse;
import com.netease.nimlib.biz.response.auth.LoginResponse;
import com.netease.nimlib.biz.response.msg.OnlineSyncAckResponse;
import com.netease.nimlib.biz.response.msg.SessionAckSyncResponse;
import com.netease.nimlib.biz.response.rtc.RtcInviteResponse;
import com.netease.nimlib.biz.response.rtc.RtcPropertyResponse;
import com.netease.nimlib.biz.response.session.SessionIdListResponse;
import com.netease.nimlib.biz.response.setting.SettingsPushResponse;
import com.netease.nimlib.biz.response.setting.SyncResponse;
import com.netease.nimlib.biz.response.team.TeamSyncAckResponse;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.notify.handler.NotifyConfigHandler;
import com.netease.nimlib.notify.handler.RequestResultHandler;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.protocol.response.service102.IntPairResponse;
import com.netease.nimlib.protocol.response.service103.NoopResponse;
import com.netease.nimlib.protocol.response.service103.PacketResponse;
import com.netease.nimlib.protocol.response.service103.PacketResponseAlt;
import com.netease.nimlib.protocol.response.service103.SinglePacketResponse;
import com.netease.nimlib.protocol.response.service108.ErrorDetailResponse;
import com.netease.nimlib.protocol.response.service108.MapLongResponse;
import com.netease.nimlib.protocol.response.service108.PacketListLongResponse;
import com.netease.nimlib.protocol.response.service108.PacketReaderFailedResponse;
import com.netease.nimlib.protocol.response.service108.PacketReaderResponse;
import com.netease.nimlib.protocol.response.service108.PacketResponseNine;
import com.netease.nimlib.protocol.response.service108.RawMapResponse;
import com.netease.nimlib.protocol.response.service108.SimplePacketResponse;
import com.netease.nimlib.protocol.response.service108.SinglePacketResponseEight;
import com.netease.nimlib.protocol.response.service108.StringLongTimeResponse;
import com.netease.nimlib.protocol.response.service108.StringPacketListResponse;
import com.netease.nimlib.protocol.response.service108.TimestampPacketListResponse;
import com.netease.nimlib.protocol.response.service111.EmptyResponse;
import com.netease.nimlib.protocol.response.service111.ListResponse;
import com.netease.nimlib.protocol.response.service111.PacketResponseWithType2;
import com.netease.nimlib.protocol.response.service111.SinglePacketResponseWithType1;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.response.ack.EmptyAckResponse;
import com.netease.nimlib.response.event.AckResponse;
import com.netease.nimlib.response.event.EventInfoResponse;
import com.netease.nimlib.response.event.EventListResponse;
import com.netease.nimlib.response.event.EventSubscribeResponse;
import com.netease.nimlib.response.event.SubscribeInfoResponse;
import com.netease.nimlib.response.event.TagListResponse;
import com.netease.nimlib.response.list.DataListResponse;
import com.netease.nimlib.response.list.SortedDataListResponse;
import com.netease.nimlib.response.list.TimedResponse;
import com.netease.nimlib.response.value.EmptyValueResponse;
import com.netease.nimlib.response.value.NameResponse;
import com.netease.nimlib.response.value.StringResponse;
import com.netease.nimlib.response.value.ValueListResponse;
import com.netease.nimlib.response.value.VoidValueResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which response class parses the packets of each command (as its ResponseCommand names them)
 * and which handlers take them.
 */
public class ResponseRegistry {

    /**
     * Maps a packed service/command key to a response class. A later put for the same key replaces
     * the earlier one, so the last registration wins.
     */
    private static final Map<Integer, Class<? extends Response2>> responses = new HashMap<>();
    /**
     * Maps a packed key to its handlers in the order they were attached. One handler object may
     * appear under several keys, and one key may hold several handlers.
     */
    private static final Map<Integer, List<ResponseHandler>> handlers = new HashMap<>();

    static {
        // Every class here must extend Response2 and carry a ResponseCommand annotation with
        // numeric ids. Otherwise asSubclass, getAnnotation or parseInt throws and initialization
        // of the registry fails.
        Class<?>[] classes = {
                LoginResponse.class, IntPairResponse.class, SessionIdListResponse.class,
                SinglePacketResponse.class, PacketResponse.class, PacketResponseAlt.class, SessionAckSyncResponse.class,
                NoopResponse.class, OnlineSyncAckResponse.class,
                EmptyAckResponse.class, SettingsPushResponse.class, SyncResponse.class, ValueListResponse.class,
                SortedDataListResponse.class, DataListResponse.class, TimedResponse.class,
                ErrorDetailResponse.class, MapLongResponse.class, StringLongTimeResponse.class, SinglePacketResponseEight.class,
                PacketResponseNine.class, TimestampPacketListResponse.class, PacketListLongResponse.class,
                PacketReaderResponse.class, StringPacketListResponse.class, SimplePacketResponse.class,
                PacketReaderFailedResponse.class, TeamSyncAckResponse.class, RawMapResponse.class,
                RtcPropertyResponse.class, RtcInviteResponse.class,
                SinglePacketResponseWithType1.class, PacketResponseWithType2.class, ListResponse.class, EmptyResponse.class,
                VoidValueResponse.class, NameResponse.class, StringResponse.class, EmptyValueResponse.class,
                EventInfoResponse.class, SubscribeInfoResponse.class, TagListResponse.class, AckResponse.class,
                EventSubscribeResponse.class, EventListResponse.class,
        };
        for (Class<?> clazz : classes) {
            register(clazz.asSubclass(Response2.class));
        }
        // call control commands relayed from the peer have the layout of the other call packets
        responses.put(key(110, 12), RtcPropertyResponse.class);

        // Each handle call appends, so for a key with several handlers, the order of these calls
        // is the order of its list.
        handle(102, 2, new LoginHandler());
        handle(102, 5, new KickoutHandler());
        handle(102, 8, new SessionIdListHandler());

        // sendAck and receive are also attached under service 111, so one instance receives
        // packets of both services.
        TeamReceiptHandler sendAck = new TeamReceiptHandler();
        ReceiveMessageHandler receive = new ReceiveMessageHandler();
        handle(103, 1, sendAck);
        handle(103, 2, receive);
        // Commands 2 and 101 of service 103 go to the same receive instance.
        handle(103, 101, receive);
        handle(103, 3, new SystemNotificationHandler());
        handle(103, 4, new SessionClearHandler());
        handle(103, 105, new OnlineSyncAckHandler());

        // One RequestResultHandler takes both settings answers: 104/7, parsed as
        // SettingsPushResponse, and 104/8, parsed as SyncResponse.
        RequestResultHandler settings = new RequestResultHandler();
        handle(104, 7, settings);
        handle(104, 8, settings);
        handle(104, 20, new NosTokenHandler());

        SyncMessageHandler sync = new SyncMessageHandler();
        handle(107, 1, new OfflineMessageHandler());
        handle(107, 4, sync);
        // This is a second SystemNotificationHandler instance, separate from the one at 103/3.
        handle(107, 6, new SystemNotificationHandler());
        handle(107, 7, new NotifyConfigHandler());

        TeamHandler team = new TeamHandler();
        // Commands 4, 5 and 17 of service 108 get no handler here, so getHandlers returns an empty
        // list for them. Command 21 goes to its own handler below.
        for (int command : new int[]{1, 2, 3, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 18, 19, 20, 22, 23}) {
            handle(108, command, team);
        }
        handle(108, 21, new TeamSyncAckHandler());

        RtcProHandler rtc = new RtcProHandler();
        // Commands 1 to 10 match the types RtcPropertyResponse declares, so each of these packets
        // parses into that class and reaches this handler.
        for (int command = 1; command <= 10; command++) {
            handle(110, command, rtc);
        }
        handle(110, 11, new RtcInviteHandler());
        // Command 12 is parsed by RtcPropertyResponse through the explicit put above, but it goes
        // to a different handler than commands 1 to 10.
        handle(110, 12, new RtcControlHandler());

        handle(111, 1, sendAck);
        handle(111, 2, receive);
        // Key 111/2 now holds two handlers, and getHandlers returns receive first, then this one.
        handle(111, 2, new ServerIdAckHandler());
        handle(111, 3, sync);

        ValueHandler value = new ValueHandler();
        handle(6, 5, value);
        handle(6, 14, value);
    }

    /**
     * Puts the service in the high byte and the command in the low byte, so key(110, 12) is 110 *
     * 256 + 12 = 28172. Only the low 8 bits of each are kept, so command 268 gives the same key as
     * command 12.
     */
    private static int key(int service, int command) {
        return (service & 0xff) << 8 | (command & 0xff);
    }

    private static void register(Class<? extends Response2> clazz) {
        // getAnnotation returns null for a class without the annotation, which makes the loop
        // below throw.
        ResponseCommand command = clazz.getAnnotation(ResponseCommand.class);
        // Ids are decimal strings. Ids from command and from types go into the same map with no
        // distinction between them.
        for (String id : command.command()) {
            responses.put(key(command.service(), Integer.parseInt(id)), clazz);
        }
        for (String id : command.types()) {
            responses.put(key(command.service(), Integer.parseInt(id)), clazz);
        }
    }

    /**
     * Creates the list on first use with room for one entry, since only 111/2 gets more than one
     * handler. A handler attached twice to one key would be listed twice.
     */
    private static void handle(int service, int command, ResponseHandler handler) {
        List<ResponseHandler> list = handlers.get(key(service, command));
        if (list == null) {
            list = new ArrayList<>(1);
            handlers.put(key(service, command), list);
        }
        list.add(handler);
    }

    /**
     * A new, unparsed response of the packet's command; a StatusResponse for unknown commands.
     */
    public static Response2 createResponse(PacketHeader packet) {
        // The header's ids are packed the same way as at registration, so a lookup matches only
        // what register or the explicit put stored.
        Class<? extends Response2> clazz = responses.get(key(packet.getServiceId(), packet.getCommandId()));
        try {
            // Each call builds a new instance through the no-argument constructor, so no response
            // object is shared between packets. An unknown pair yields a StatusResponse, whose
            // parse reads nothing.
            return clazz != null ? clazz.newInstance() : new StatusResponse();
        } catch (InstantiationException | IllegalAccessException e) {
            // A class that is abstract or whose constructor is not accessible also falls back to
            // StatusResponse instead of throwing.
            return new StatusResponse();
        }
    }

    public static List<ResponseHandler> getHandlers(PacketHeader packet) {
        List<ResponseHandler> list = handlers.get(key(packet.getServiceId(), packet.getCommandId()));
        // A known key returns the stored list itself, not a copy. An unknown key returns the
        // shared immutable empty list, so callers can loop without a null check but must not add
        // to it.
        return list != null ? list : Collections.<ResponseHandler>emptyList();
    }
}
