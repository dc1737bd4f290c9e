// Stand-in for the Relics mod's MathUtils (not the real class): rounding to a number of decimals.
package it.hurts.sskirillss.relics.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MathUtils {
    private MathUtils() {
    }

    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
