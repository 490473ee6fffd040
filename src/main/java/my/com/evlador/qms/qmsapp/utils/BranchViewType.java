/*
 * Defines the two branch view modes, each carrying a fixed integer code (0 and 1), and fills a
 * static code-to-constant map once when the enum class loads.
 */
package my.com.evlador.qms.qmsapp.utils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum BranchViewType {
    BRANCH_GROUP(0),
    BRANCH_LIST(1);

    private Integer value = 0;

    BranchViewType(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }

    private static Map<Integer, BranchViewType> valueMap = new HashMap<Integer, BranchViewType>();

    static {
        for (BranchViewType type : EnumSet.allOf(BranchViewType.class))
            valueMap.put(type.getValue(), type);
    }

}
