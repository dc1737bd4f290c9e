// Stand-in for Minecraft's Options (not the real class): the client settings the mod reads.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>(AttackIndicatorStatus.CROSSHAIR);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<AttackIndicatorStatus> attackIndicator() { return attackIndicator; }
    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }
}
