/*
 * Carries an order's header (OTLId, buyer, style) as a request, a record, an edit request and a
 * flattened view. toOrderDetailHeaderInfoViewDTO turns the record into the view by swapping the
 * OTLId object for its string id.
 */
package orders_dtos.orders.orderdetails;

import lombok.Data;

import orders_dtos.orders.iddefinitions.OTLIdDefinitions;

public interface OrderDetailsHeaderDTOs {

    @SuppressWarnings("unused")
    @Data
    final class OrderDetailHeaderRequestDTO {
        private final OTLIdDefinitions.OTLId otlId;
    }

    @SuppressWarnings("unused")
    @Data
    final class OrderDetailHeaderInfoDTO {
        private final OTLIdDefinitions.OTLId otlId;
        private final String buyer;
        private final String style;

        public OrderDetailHeaderInfoViewDTO toOrderDetailHeaderInfoViewDTO() {
            // A null otlId throws NullPointerException here; buyer and style pass through
            // unchanged.
            return new OrderDetailHeaderInfoViewDTO(otlId.getId(), buyer, style);
        }
    }

    @SuppressWarnings("unused")
    @Data
    final class OrderDetailHeaderInfoViewDTO {
        private final String otlId;
        private final String buyer;
        private final String style;
    }

    @SuppressWarnings("unused")
    @Data
    final class OrderOTLEditRequestDTO {
        private final OTLIdDefinitions.OTLId otlId;
        private final String buyer;
        private final String style;
    }
}
