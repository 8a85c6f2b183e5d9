package com.tencent.od.app.newloginprocess.kernel.login;

/**
 * The server environment that a login and the CS channel talk to. EnvironmentConfig picks it
 * from the odsdk.test file; without that file the app uses PUBLIC. Each environment has its own
 * IM/AV app id and account type, command name prefix and business name.
 */
public enum ServerEnvironment {
    PUBLIC("正式环境", "", "public", 1400000001, "1001"),
    STABLE("稳定测试环境", "_stable", "stable", 1400000002, "1002"),
    PRE("预发布环境", "_pre", "pre", 1400000003, "1003"),
    TEST("测试环境", "_test", "test", 1400000004, "1004");

    private final String description;
    private final String prefix;
    private final String business;
    private final int appId;
    private final String accountType;

    ServerEnvironment(String description, String prefix, String business, int appId, String accountType) {
        this.description = description;
        this.prefix = prefix;
        this.business = business;
        this.appId = appId;
        this.accountType = accountType;
    }

    public String getDescription() {
        return description;
    }

    /** Put between a command's module and number in its name ("QIQIODRoom" + prefix + ".1001"). */
    public String getPrefix() {
        return prefix;
    }

    /** Names the environment to the CS server in every request. */
    public String getBusiness() {
        return business;
    }

    public int getAppIdInt() {
        return appId;
    }

    public String getAppIdString() {
        return String.valueOf(appId);
    }

    public String getAccountType() {
        return accountType;
    }
}
