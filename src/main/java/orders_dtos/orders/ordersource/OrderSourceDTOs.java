/*
 * Pairs an account id with its order source string as one immutable value.
 */
package orders_dtos.orders.ordersource;

import lombok.Data;

import n_planning_tool_dtos.AccountDTOs;

public interface OrderSourceDTOs {

    @SuppressWarnings("unused")
    @Data
    final class OrderSourceDTO {
        private final AccountDTOs.AccountId accountId;
        private final String orderSource;
    }
}
