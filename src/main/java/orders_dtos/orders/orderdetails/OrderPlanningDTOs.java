/*
 * Request and response for an OTLId's planning listing; the response holds integer quantities in a
 * string-keyed map supplied by the caller.
 */
package orders_dtos.orders.orderdetails;

import java.util.Map;

import lombok.Data;

import orders_dtos.orders.iddefinitions.OTLIdDefinitions;

public interface OrderPlanningDTOs {

    @SuppressWarnings("unused")
    @Data
    final class PlanningListingViewRequestDTO {
        private final OTLIdDefinitions.OTLId otlId;
    }

    @SuppressWarnings("unused")
    @Data
    final class PlanningListingViewDTO {
        private final OTLIdDefinitions.OTLId otlId;
        private final Map<String, Integer> quantityByDeliveryDate;
    }
}
