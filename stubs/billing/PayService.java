/*
 * Stand-in for the billing service: no store is reached here, and every purchase answers unpaid.
 */
package billing;

public class PayService {
    /**
     * @param productId the product to buy
     * @return whether the purchase went through; always false
     */
    public static boolean buy(String productId) {
        return false;
    }
}
