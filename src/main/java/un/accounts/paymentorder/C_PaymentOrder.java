/*
 * Holds the status of a payment order's declaration lines, with a lookup from a numeric id to a
 * display name.
 */
package un.accounts.paymentorder;

/**
 * Names of the Payment Order.
 */
public interface C_PaymentOrder {

	/** Status of a declaration line. */
	enum STATUS {
		ORIGINAL(1, "Original");

		private final Integer statusId;
		private final String name;

		STATUS(Integer statusId, String name) {
			this.statusId = statusId;
			this.name = name;
		}

		public Integer getStatusId() {
			return statusId;
		}

		/**
		 * Scans every constant: getNameById(1) gives Original, while any other id, or null, gives
		 * null.
		 */
		public static String getNameById(Integer statusId) {
			for (STATUS status : values()) {
				if (status.statusId.equals(statusId)) {
					return status.name;
				}
			}
			return null;
		}
	}
}
