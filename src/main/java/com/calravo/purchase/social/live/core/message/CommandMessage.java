/*
 * Command message whose commandType is matched against three COMMAND_ codes by the is* methods,
 * with a kick-person subtype and free-text info alongside.
 */
package com.calravo.purchase.social.live.core.message;

public class CommandMessage extends BaseMessage {
    public static final int COMMAND_CLOSE_ROOM = 1;
    public static final int COMMAND_CLOSURE_ROOM = 2;
    public static final int COMMAND_KICK_PERSON = 3;

    private static final long serialVersionUID = 3470752307978471905L;
    /**
     * Codes 1, 2 and 3 each match one predicate, while 0 (the default) or any other value leaves
     * all three false.
     */
    private int commandType;
    private int kickPersonType;
    private String commandInfo;

    public int getCommandType() {
        return commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public String getCommandInfo() {
        return commandInfo;
    }

    public void setCommandInfo(String commandInfo) {
        this.commandInfo = commandInfo;
    }

    public int getKickPersonType() {
        return kickPersonType;
    }

    public void setKickPersonType(int kickPersonType) {
        this.kickPersonType = kickPersonType;
    }

    public boolean isCloseRoom() {
        return getCommandType() == COMMAND_CLOSE_ROOM;
    }

    public boolean isClosureRoom() {
        return getCommandType() == COMMAND_CLOSURE_ROOM;
    }

    public boolean isKickPerson() {
        return getCommandType() == COMMAND_KICK_PERSON;
    }
}
