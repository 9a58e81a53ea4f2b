/*
 * Batch lookup by OTLId: the request lists OTLIds, and the response returns TnaOrderInfoDTOs, each
 * pairing an OTLId with a delivery date and a quantity.
 */
package orders_dtos.orders.tna;

import java.util.List;

import lombok.Data;

import orders_dtos.orders.iddefinitions.OTLIdDefinitions;

public interface TnaOrderDTOs {

    @SuppressWarnings("unused")
    @Data
    final class TnaOrderInfoByOTLIdRequestDTO {
        private final List<OTLIdDefinitions.OTLId> otlIds;
    }

    @SuppressWarnings("unused")
    @Data
    final class TnaOrderInfoByOTLIdResponseDTO {
        private final List<TnaOrderInfoDTO> tnaOrderInfos;
    }

    @SuppressWarnings("unused")
    @Data
    final class TnaOrderInfoDTO {
        private final OTLIdDefinitions.OTLId otlId;
        /**
         * Kept as a plain string; no date format is enforced here.
         */
        private final String deliveryDate;
        private final int quantity;
    }
}
