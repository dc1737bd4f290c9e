// Stand-in for Minecraft's MouseHandler (not the real class): accumulates mouse movement and turns the player with it.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;

public class MouseHandler {
    private double accumulatedDX;
    private double accumulatedDY;

    public void onMove(double dx, double dy) { accumulatedDX += dx; accumulatedDY += dy; }

    public void turnPlayer(double movementTime) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            player.setYRot(player.getYRot() + (float) accumulatedDX);
            player.setXRot(player.getXRot() + (float) accumulatedDY);
        }
        accumulatedDX = 0;
        accumulatedDY = 0;
    }
}
