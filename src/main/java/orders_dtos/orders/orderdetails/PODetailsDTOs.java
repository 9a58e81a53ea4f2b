/*
 * Shapes for viewing and editing the PO items of an OTLId. PODetailsListingDTO holds the items
 * and, through toPoDetailsListingViewDTO, yields a view with the plain string id and the summed
 * quantity. Item edits and deletes name items by string ids, while colour and size edits name a
 * group of items by preColorLevelHash.
 */
package orders_dtos.orders.orderdetails;

import java.util.List;
import java.util.Map;

import lombok.Data;

import orders_dtos.orders.iddefinitions.OTLIdDefinitions;
import orders_dtos.orders.iddefinitions.OrderItemIdDefinitions;

public interface PODetailsDTOs {

    @SuppressWarnings("unused")
    @Data
    final class PODetailsViewRequestDTO {
        private final OTLIdDefinitions.OTLId otlId;
    }

    @SuppressWarnings("unused")
    @Data
    final class POItemDTO {
        /**
         * Items carry a versioned id, whereas the edit and delete requests take plain strings.
         */
        private final OrderItemIdDefinitions.VersionedOrderItemId orderItemId;
        private final String preColorLevelHash;
        private final String poNumber;
        private final String color;
        private final String size;
        private final int quantity;
    }

    @SuppressWarnings("unused")
    @Data
    final class PODetailsListingDTO {
        private final OTLIdDefinitions.OTLId otlId;
        private final List<POItemDTO> poItems;

        public PODetailsListingViewDTO toPoDetailsListingViewDTO() {
            // The view gets the same list reference, not a copy. The total sums item quantities:
            // items of 10, 25 and 5 give 40, an empty list gives 0, and a sum past
            // Integer.MAX_VALUE wraps around.
            return new PODetailsListingViewDTO(otlId.getId(), poItems, poItems.stream().mapToInt(POItemDTO::getQuantity).sum());
        }
    }

    @SuppressWarnings("unused")
    @Data
    final class PODetailsListingViewDTO {
        private final String otlId;
        private final List<POItemDTO> poItems;
        private final int totalQuantity;
    }

    @SuppressWarnings("unused")
    @Data
    final class POItemEditRequestDTO {
        private final String orderItemId;
        private final int quantity;
    }

    @SuppressWarnings("unused")
    @Data
    final class POItemsDeleteRequestDTO {
        private final List<String> orderItemIds;
    }

    @SuppressWarnings("unused")
    @Data
    final class ColorToSizeWiseQuantitiesRequestDTO {
        private final String preColorLevelHash;
    }

    @SuppressWarnings("unused")
    @Data
    final class ColorToSizeWiseQuantitiesResponseDTO {
        /**
         * Outer map keyed per colour, inner map from size to quantity, matching the colour plus
         * quantityBySize shape used for edits.
         */
        private final Map<String, Map<String, Integer>> quantityBySizeByColor;
    }

    @SuppressWarnings("unused")
    @Data
    final class ColorLevelQuantitiesEditRequestDTO {
        private final String preColorLevelHash;
        private final String color;
        private final Map<String, Integer> quantityBySize;
    }

    @SuppressWarnings("unused")
    @Data
    final class AddEditColorsAndSizesRequestDTO {
        private final String preColorLevelHash;
        private final List<String> colors;
        private final List<String> sizes;
    }
}
