/*
 * Lombok @Data wrapper for an order's string id; equality compares the id.
 */
package orders_dtos.orders.iddefinitions;

import lombok.Data;

public interface OTLIdDefinitions {

    @SuppressWarnings("unused")
    @Data
    final class OTLId {
        private final String id;
    }
}
