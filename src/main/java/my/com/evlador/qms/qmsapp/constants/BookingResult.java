/*
 * Maps integer codes to booking outcomes; fromCode(-80) gives APPT_CODE_USED and an unlisted code
 * such as 8 gives null.
 */
package my.com.evlador.qms.qmsapp.constants;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum BookingResult {
    APPT_CODE_USED(-80),
    NONE(0),
    NO_SLOT(1),
    DATE_PASSED(2),
    DATE_TO_FAR(3),
    INVALID_BRANCH(4),
    NOT_EXIST(5),
    LIMIT_EXCEEDED(6),
    EXISTED(7);

    private static Map<Integer, BookingResult> codeToResult = new HashMap<>();
    private Integer code = 0;

    static {
        for (BookingResult result : EnumSet.allOf(BookingResult.class)) {
            codeToResult.put(result.getCode(), result);
        }
    }

    BookingResult(Integer serverCode) {
        this.code = serverCode;
    }

    public static BookingResult fromCode(Integer value) {
        return codeToResult.get(value);
    }

    public Integer getCode() {
        return code;
    }
}
