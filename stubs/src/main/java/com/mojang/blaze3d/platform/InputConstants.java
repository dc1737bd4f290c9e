// Stand-in for Mojang's InputConstants (not the real class): the key code the mod binds.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_C = 67;
}
