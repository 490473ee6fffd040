/*
 * Maps the integer status codes 1 to 4 to ticket states, with fromCode looking them up in a map
 * filled once when the enum loads.
 */
package app.xml.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TicketStatus {
	ISSUED(1), CALLED(2), ENDED(3), RENEGADE(4);

	private static Map<Integer, TicketStatus> byCode = new HashMap<Integer, TicketStatus>();

	private Integer code = 0;
	
	static {
		// Runs after the constants exist; afterwards fromCode(3) returns ENDED and an unknown code
		// returns null.
		for (TicketStatus p : EnumSet.allOf(TicketStatus.class)) {
			byCode.put(p.getCode(), p);
		}
	}
	
	private TicketStatus(Integer code) {
		this.code = code;
	}
	
	public static TicketStatus fromCode(Integer code) {
		return byCode.get( code );
	}
	
	public Integer getCode() {
		return this.code;
	}
	
	public static String tagName() {
		return "TicketStatus";
	}

}
