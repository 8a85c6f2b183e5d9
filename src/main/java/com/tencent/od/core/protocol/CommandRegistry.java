/*
 * Maps numeric protocol command ids to full command names and per-command enabled flags, filling
 * both maps in the constructor. Each name combines a module string, the server environment's
 * prefix and the id. Because the prefix is read at construction time, a registry built before an
 * environment change keeps the old names. getCommandName is the lookup and refuses ids that were
 * never registered.
 */
package com.tencent.od.core.protocol;

import com.tencent.od.base.c.EnvironmentConfig;

import java.util.HashMap;

/**
 * Java runs field initializers before the constructor body, so NameMap and CmdEnableMap already
 * exist when these register calls run, even though they are declared below.
 */
public final class CommandRegistry {
    public CommandRegistry() {
        register(1008, "QIQIODRoom", true);
        register(1001, "QIQIODRoom", true);

        register(1002, "QIQIODRoom", true);
        register(1006, "QIQIODRoom", true);
        register(1020, "QIQIODRoom", true);
        register(1023, "QIQIODRoom", true);
        register(1062, "QIQIODRoom", true);
        register(1066, "QIQIODRoom", true);

        register(2003, "QIQIODHost", true);
        register(2004, "QIQIODHost", true);
        register(2005, "QIQIODHost", true);
        register(2006, "QIQIODHost", true);
        register(2007, "QIQIODHost", true);
        // This heartbeat command is the only one registered with enabled set to false.
        register(2101, "QIQIODHeartBeat", false);

        register(3001, "QIQIODUser", true);
        register(3002, "QIQIODUser", true);
        register(3003, "QIQIODUser", true);
        register(3004, "QIQIODUser", true);
        register(3006, "QIQIODUser", true);
        register(3012, "QIQIODUser", true);
        register(3013, "QIQIODUser", true);

        register(3101, "QIQIODGift", true);
        register(3133, "QIQIODGift", true);
        register(3103, "QIQIODGift", true);
        register(3104, "QIQIODGift", true);
        register(3108, "QIQIODGift", true);
        register(3134, "QIQIODGift", true);

        register(5001, "QIQIODReport", true);

        register(1101, "QIQIODMember", true);
        register(1102, "QIQIODMember", true);

        register(3250, "QIQIODGift", true);
        register(3251, "QIQIODGift", true);
        register(3022, "QIQIODUser", true);
        register(3026, "QIQIODUser", true);
        register(3116, "QIQIODGift", true);
        register(3254, "QIQIODGift", true);
        register(3205, "QIQIODRoomLogic", true);
        register(3208, "QIQIODRoomLogic", true);

        register(6222, "QIQIODRoomLogic", true);
        register(6223, "QIQIODRoomLogic", true);
        register(6224, "QIQIODRoomLogic", true);

        // Calling register again for 5001, 1101 and 1102 replaces their entries with the same name
        // and flag, so each map holds one entry per id.
        register(5001, "QIQIODReport", true);
        register(1101, "QIQIODMember", true);
        register(1102, "QIQIODMember", true);
        register(6206, "QIQIODRoomLogic", true);
        register(6207, "QIQIODRoomLogic", true);
        register(8009, "QIQIODRoomLogic", true);

        register(3019, "QIQIODRoomLogic", true);
        register(3110, "QIQIODRoomLogic", true);
        register(3011, "QIQIODUser", true);

        register(20101, "QIQIODHYUser", true);
        register(20201, "QIQIODHYUser", true);
        register(20202, "QIQIODHYUser", true);
        register(20102, "QIQIODHYUser", true);
        register(20301, "QIQIODHYUser", true);
        register(20103, "QIQIODHYUser", true);

        register(3102, "QIQIODGift", true);
        register(1055, "QIQIODRoom", true);
        register(1052, "QIQIODRoom", true);

        register(1054, "QIQIODRoom", true);

        register(4041, "QIQIODRoom", true);
        register(8013, "QIQIODRoomLogic", true);
        register(8012, "QIQIODRoomLogic", true);
    }

    private HashMap<Integer, String> NameMap = new HashMap<Integer, String>();
    /**
     * Public and mutable, so other code can read or change a command's enabled flag after
     * construction.
     */
    public HashMap<Integer, Boolean> CmdEnableMap = new HashMap<Integer, Boolean>();

    // 命令名由模块名、环境前缀和命令号组成
    private void register(int cmd, String module, boolean enabled) {
        // For example, register(2101, "QIQIODHeartBeat", false) stores "QIQIODHeartBeat" + prefix
        // + ".2101" under key 2101.
        String name = module + EnvironmentConfig.getServerEnvironment().getPrefix() + "." + cmd;
        NameMap.put(cmd, name);
        CmdEnableMap.put(cmd, enabled);
    }

    /**
     * Throws a RuntimeException naming the id and this class for any unregistered command, so new
     * protocol ids must be added to the constructor before use.
     */
    public final String getCommandName(int cmd) {
        if (!NameMap.containsKey(cmd)) {
            throw new RuntimeException("命令号" + cmd + "没有在" + this.getClass().getName() + "中注册.新增协议请注册后再使用!");
        }
        return NameMap.get(cmd);
    }
}
