/*
 * Holds process-wide state shared by the NFC send routines: the tag in use, the selected slot, one
 * pending command, and the waitingForTag and interrupt flags. These flags let another caller stop
 * a send loop that is waiting for a tag. Slot and pending command live on a lazily created single
 * instance, while the tag and flags are static fields.
 */
package it.candy.nfclibrary.classes;

import android.nfc.Tag;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class STDriver {

    private static STDriver instance;


    public int slot;
    private static Tag currentTag;
    private CandyNFCCommandMessageBase pendingCommand;
    public static boolean waitingForTag = false;
    public static boolean interrupt = false;


    /**
     * Created on first use. The slot and pending-command accessors all go through this one
     * instance.
     */
    private static STDriver getInstance() {
        if (instance == null) {
            instance = new STDriver();

        }
        return instance;
    }

    public static void useSlot(int slot) {
        STDriver i = getInstance();
        i.slot = slot;
    }

    public static int getSlot() {
        STDriver i = getInstance();
        return i.slot;
    }

    public static void setCurrentTag(Tag t){
        currentTag = t;
    }

    public static Tag getCurrentTag(){
        return currentTag;
    }

    public static void pushCommand(CandyNFCCommandMessageBase command) {
        STDriver i = getInstance();
        i.pendingCommand = command;
    }

    /**
     * Take-once: returns the last pushed command and clears it, so a second call returns null
     * until pushCommand runs again.
     */
    public static CandyNFCCommandMessageBase getCommand() {
        STDriver i = getInstance();
        CandyNFCCommandMessageBase ret = i.pendingCommand;
        i.pendingCommand = null;
        return ret;
    }

    public static void setWaitForTag(boolean b){
        waitingForTag = b;
    }
    public static boolean isWaitingForTag(){
        return waitingForTag;
    }

    public static void setInterrupt(boolean interrupt) {
        STDriver.interrupt = interrupt;
    }

    public static boolean getInterrupt(){
        return interrupt;
    }

    public static void resetWaitInterrupt(){
        waitingForTag = false;
        interrupt = false;
    }


    /**
     * Send loops act on this flag only while waitingForTag is true, and clear it when they do.
     */
    public static void interruptWait(){
        interrupt = true;
    }
}
