/*
 * Round-trips one instance of each network payload through its own STREAM_CODEC on a fresh Netty
 * buffer. assertEquals relies on each payload's equals comparing its fields.
 */
package com.velvidor.reliquifiedspyglass.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.velvidor.reliquifiedspyglass.network.payload.C2SLockOnTargetPayload;
import com.velvidor.reliquifiedspyglass.network.payload.C2SSyncScopingPayload;
import com.velvidor.reliquifiedspyglass.network.payload.C2SToggleMarkPayload;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncMarkEnabledPayload;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncMarkPayload;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncScopingPayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {

    private static <T> void assertRoundTrip(StreamCodec<ByteBuf, T> codec, T payload) {
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, payload);
        assertEquals(payload, codec.decode(buf));
        // A readable remainder would mean the decoder read fewer bytes than the encoder wrote,
        // leaving bytes for the next payload.
        assertFalse(buf.isReadable(), "every written byte is read back");
    }

    @Test
    void everyPayloadSurvivesItsOwnCodec() {
        assertRoundTrip(C2SLockOnTargetPayload.STREAM_CODEC, new C2SLockOnTargetPayload(Integer.MAX_VALUE));
        assertRoundTrip(C2SSyncScopingPayload.STREAM_CODEC, new C2SSyncScopingPayload(true));
        assertRoundTrip(C2SToggleMarkPayload.STREAM_CODEC, new C2SToggleMarkPayload());
        assertRoundTrip(S2CSyncMarkEnabledPayload.STREAM_CODEC, new S2CSyncMarkEnabledPayload(false));
        // -1 and 0 cover the client's no-entity id and an exhausted timer; 600 is the full mark
        // lifetime that CrystalMarkTest checks.
        assertRoundTrip(S2CSyncMarkPayload.STREAM_CODEC, new S2CSyncMarkPayload(-1, 0));
        assertRoundTrip(S2CSyncMarkPayload.STREAM_CODEC, new S2CSyncMarkPayload(123_456_789, 600));
        assertRoundTrip(S2CSyncScopingPayload.STREAM_CODEC, new S2CSyncScopingPayload(-1, true));
    }
}
