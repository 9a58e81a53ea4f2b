/*
 * Lombok @Data holder for an order item's hash string, compared by value.
 */
package orders_dtos.orders.orderhash;

import lombok.Data;

public interface OrderHashDTOs {

    @SuppressWarnings("unused")
    @Data
    final class OrderItemBctxHash {
        private final String hash;
    }
}
