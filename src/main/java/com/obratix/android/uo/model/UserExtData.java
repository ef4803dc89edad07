/*
 * A plain holder built in one constructor call, with Role and Server as nested holders. isComplete
 * is the only logic; it checks what a report needs before the report is used.
 */
package com.obratix.android.uo.model;

/**
 * What the game reports about its player: the kind of report, the role and the server.
 */
public class UserExtData {
    public enum Type {
        CreateRole,
        EnterServer,
        LevelUp
    }

    public Type dataType;
    public Role roleInfo;
    public Server serverInfo;
    public String vipLevel;
    /**
     * An int, so it is 0 when the game passes 0; nothing marks it as absent.
     */
    public int balance;

    public UserExtData(Type dataType, Role roleInfo, Server serverInfo, String vipLevel, int balance) {
        this.dataType = dataType;
        this.roleInfo = roleInfo;
        this.serverInfo = serverInfo;
        this.vipLevel = vipLevel;
        this.balance = balance;
    }

    /**
     * True when the type, a named role and a server with an id are all there.
     */
    public boolean isComplete() {
        // Order matters: roleInfo and serverInfo are null-checked before their fields are read.
        // Example: a role named "" fails, and so does a Server whose id is null; level and zone
        // are never checked.
        return dataType != null && roleInfo != null && serverInfo != null
                && roleInfo.name != null && !roleInfo.name.isEmpty()
                && serverInfo.id != null && !serverInfo.id.isEmpty();
    }

    public static class Role {
        /**
         * A long, which BusinessInfoInternal turns into text for the page.
         */
        public long id;
        public String name;
        public int level;
        public String roleCreateTime;
        public String roleLevelupTime;
        public String roleType;
        public String partyName;
        public int zone;

        /**
         * Only id, name and zone are set; level stays 0 and the other text fields stay null.
         */
        public Role(long id, String name, int zone) {
            this.id = id;
            this.name = name;
            this.zone = zone;
        }
    }

    public static class Server {
        public String id;
        public String name;
        public String cp_id;
        public String cp_name;

        /**
         * No check here, so id may be null or empty; isComplete catches that.
         */
        public Server(String id, String name, String cp_id, String cp_name) {
            this.id = id;
            this.name = name;
            this.cp_id = cp_id;
            this.cp_name = cp_name;
        }
    }
}
