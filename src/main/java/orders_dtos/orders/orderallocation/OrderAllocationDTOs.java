/*
 * Immutable request and response shapes for allocating an order's quantity to factories and for
 * viewing allocations, each keyed by an OTLId. Lombok @Data on final fields generates a
 * constructor taking every field in declaration order, plus getters, equals, hashCode and
 * toString, but no setters. Requests add a colour, factory, quantity, view type or factory list to
 * the OTLId, and responses return integer quantities in string-keyed maps.
 */
package orders_dtos.orders.orderallocation;

import java.util.List;
import java.util.Map;

import lombok.Data;

import orders_dtos.orders.iddefinitions.OTLIdDefinitions;

public interface OrderAllocationDTOs {

    @SuppressWarnings("unused")
    @Data
    final class OrdersBulkAllocationRequestDTO {
        /**
         * One factory string applies to every OTLId in the list.
         */
        private final List<OTLIdDefinitions.OTLId> otlIds;
        private final String factory;
    }

    @SuppressWarnings("unused")
    @Data
    final class OrderAllocationRequestDTO {
        private final OTLIdDefinitions.OTLId otlId;
        private final String color;
        private final String factory;
        private final int quantity;
    }

    @SuppressWarnings("unused")
    @Data
    final class ColorLevelOrderAllocationViewRequestDTO {
        private final OTLIdDefinitions.OTLId otlId;
        private final String color;
    }

    @SuppressWarnings("unused")
    @Data
    final class OrderAllocationViewResponseDTO {
        private final OTLIdDefinitions.OTLId otlId;
        private final Map<String, Integer> quantityByFactory;
    }

    @SuppressWarnings("unused")
    @Data
    final class OrderAllocationByViewTypeRequestDTO {
        private final OTLIdDefinitions.OTLId otlId;
        private final String viewType;
    }

    @SuppressWarnings("unused")
    @Data
    final class OrderAllocationByViewTypeResponseDTO {
        private final OTLIdDefinitions.OTLId otlId;
        private final String viewType;
        private final Map<String, Integer> allocatedQuantities;
    }

    @SuppressWarnings("unused")
    @Data
    final class CreateSplitViewRequestDTO {
        private final OTLIdDefinitions.OTLId otlId;
        private final List<String> factories;
    }
}
