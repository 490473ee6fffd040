/*
 * Enumerates issue sources with fixed integer codes 1 to 4 and maps codes back to constants;
 * fromCode returns null for any other code, null included.
 */
package app.xml.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum IssueSource {
  PHYSICAL (1),
  TRANSFER (2),
  STORE (3),
  RANDOM_CALL (4);

  private Integer code = 0;
  private IssueSource(Integer code) { this.code = code; }

  private static Map<Integer,IssueSource> codeMap = new HashMap<Integer,IssueSource>();

  public Integer getCode() { return code; }
  
  static {
    // The map is filled here because enum constants are built before this static field is
    // initialised.
    for (IssueSource enumInstance : EnumSet.allOf(IssueSource.class))
        codeMap.put(enumInstance.getCode(), enumInstance);
  }
  
  public static IssueSource fromCode(Integer lookupId) {
    return codeMap.get(lookupId);
  }

  public static String elementName() { return "IssueSource"; }

}
