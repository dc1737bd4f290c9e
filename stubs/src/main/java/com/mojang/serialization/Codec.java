// Stand-in for Mojang's DataFixerUpper Codec (not the real interface): the boolean codec a component is saved with.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Boolean> BOOL = new Codec<>() {};
}
