/*
 * Holds order field values for the bctx hash and the requests built around it. OrderBctxHashDTO
 * can upper-case every value into a new copy and project its values onto a chosen list of fields.
 */
package orders_dtos.orders.orderhash;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;

import n_planning_tool_dtos.AccountDTOs;

import orders_dtos.orders.OrderFieldDTOs;

public interface OrderBctxHashDTOs {

    @SuppressWarnings("unused")
    @Data
    final class OrderBctxHashDTO {
        private final Map<OrderFieldDTOs.OrderFieldName, String> valueByOrderFieldName;

        public OrderBctxHashDTO capitalize() {
            // Returns a new instance and leaves this one unchanged; a null value throws
            // NullPointerException, and toUpperCase follows the default locale.
            return new OrderBctxHashDTO(valueByOrderFieldName.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().toUpperCase())));
        }

        public Map<OrderFieldDTOs.OrderFieldName, String> valueAsStrByOrderField(List<OrderFieldDTOs.OrderField> orderFields) {
            // A field absent from the map maps to null, which Collectors.toMap rejects with
            // NullPointerException; two fields with the same name throw IllegalStateException.
            return orderFields.stream()
                    .collect(Collectors.toMap(OrderFieldDTOs.OrderField::getFieldName, field -> valueByOrderFieldName.get(field.getFieldName())));
        }
    }

    @SuppressWarnings("unused")
    @Data
    final class OrderItemBctxHashAndRawString {
        private final OrderHashDTOs.OrderItemBctxHash orderItemBctxHash;
        private final String rawString;
    }

    @SuppressWarnings("unused")
    @Data
    final class OrderItemByBctxHashRequest {
        private final AccountDTOs.AccountId accountId;
        private final OrderHashDTOs.OrderItemBctxHash orderItemBctxHash;
    }
}
