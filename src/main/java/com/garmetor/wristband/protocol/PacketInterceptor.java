/*
 * Lets WristbandCommander hand each incoming subpacket to a hook; returning true skips the
 * commander's own dispatch.
 */
package com.garmetor.wristband.protocol;

public interface PacketInterceptor {
    boolean intercept(CommandPacket packet, SubPacket subPacket);
    boolean interceptResponse(boolean success, CommandPacket packet, SubPacket subPacket);
}
