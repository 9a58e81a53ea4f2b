/*
 * Holds an account's order template, an ordered list of OrderFields, and a helper that keeps only
 * the bctx fields.
 */
package orders_dtos.orders.ordertemplate;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;

import n_planning_tool_dtos.AccountDTOs;

import orders_dtos.orders.OrderFieldDTOs;

public interface OrderTemplateDTOs {

    @SuppressWarnings("unused")
    @Data
    final class OrderTemplateDTO {
        private final AccountDTOs.AccountId accountId;
        private final List<OrderFieldDTOs.OrderField> orderFields;

        @JsonIgnore
        public List<OrderFieldDTOs.OrderField> getBctxOrderFields() {
            return orderFields.stream().filter(OrderFieldDTOs.OrderField::isBctx).collect(Collectors.toList());
        }
    }
}
