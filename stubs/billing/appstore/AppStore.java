package appstore;

/**
 * Stand-in for the app store's billing service, compiled into the app because no store can be
 * reached here. It answers every purchase unpaid; nothing in the app can change that answer.
 */
public class AppStore {

	public interface PurchaseListener {
		void onPurchaseFinished(String productId, boolean paid);
	}

	/** The store's answer. Only code among the tests (same package) may change it. */
	static boolean sPaid = false;

	public static void purchase(String productId, PurchaseListener listener) {
		listener.onPurchaseFinished(productId, sPaid);
	}
}
