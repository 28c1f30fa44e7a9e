package app.data;

/** A named place of a wayfinding map: its code (as QR codes and events name it) and the node it sits on. */
public class SpaceInfo {
    public String code;
    public String name;
    public int nodeId;
}
