/*
 * Defines three rating scales, five, three and two points, with fixed integer codes 0 to 2, and
 * fills a static code-to-constant map once when the enum class loads.
 */
package my.com.evlador.qms.qmsapp.utils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum RatingType {
    FIVE_POINTS_RATING(0),
    THREE_POINTS_RATING(1),
    TWO_POINTS_RATING(2);

    private Integer value = 0;

    RatingType(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }

    private static Map<Integer, RatingType> valueMap = new HashMap<Integer, RatingType>();

    static {
        for (RatingType type : EnumSet.allOf(RatingType.class))
            valueMap.put(type.getValue(), type);
    }

}
