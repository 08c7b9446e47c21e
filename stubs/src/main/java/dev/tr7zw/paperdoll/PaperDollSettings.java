// Stand-in for tr7zw PaperDoll's settings: where the HUD doll stands, its size, look and head mode.
package dev.tr7zw.paperdoll;

public class PaperDollSettings {
    public boolean dollEnabled = true;
    public DollLocation location = DollLocation.TOP_LEFT;
    public int dollXOffset;
    public int dollYOffset;
    public int dollSize;
    public int dollLookingSides = 20;
    public int dollLookingUpDown;
    public DollHeadMode dollHeadMode = DollHeadMode.FREE;
    public boolean hideVehicle;

    public enum DollLocation { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    public enum DollHeadMode { FREE, FREE_HORIZONTAL, STATIC_HORIZONTAL, LOCKED }
}
