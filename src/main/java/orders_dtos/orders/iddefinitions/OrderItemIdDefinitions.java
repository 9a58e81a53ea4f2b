/*
 * Order item id plus its version; Lombok-generated equality needs both to match.
 */
package orders_dtos.orders.iddefinitions;

import lombok.Data;

public interface OrderItemIdDefinitions {

    @SuppressWarnings("unused")
    @Data
    final class VersionedOrderItemId {
        private final String id;
        private final int version;
    }
}
