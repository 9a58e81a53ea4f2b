/*
 * Paging request and response for order listings, plus a bulk delete request by OTLIds. The
 * response pairs one page of header records with totalCount, from which the page count follows: 45
 * orders at pageSize 20 give 3 pages.
 */
package orders_dtos.orders.orderlisting;

import java.util.List;

import lombok.Data;

import orders_dtos.orders.iddefinitions.OTLIdDefinitions;
import orders_dtos.orders.orderdetails.OrderDetailsHeaderDTOs;

public interface OrderListingDTOs {

    @SuppressWarnings("unused")
    @Data
    final class OrderListingRequestDTO {
        private final int pageNumber;
        private final int pageSize;
    }

    @SuppressWarnings("unused")
    @Data
    final class OrderListingResponseDTO {
        private final List<OrderDetailsHeaderDTOs.OrderDetailHeaderInfoDTO> orders;
        private final int totalCount;
    }

    @SuppressWarnings("unused")
    @Data
    final class OrderDeleteByOTLRequestDTO {
        private final List<OTLIdDefinitions.OTLId> otlIds;
    }
}
