/*
 * Binds a list of OTLIds to one account, so that several OTLIds travel under a single account id.
 */
package orders_dtos.orders.otldtos;

import java.util.List;

import lombok.Data;

import n_planning_tool_dtos.AccountDTOs;

import orders_dtos.orders.iddefinitions.OTLIdDefinitions;

public interface OTLDTOs {

    @SuppressWarnings("unused")
    @Data
    final class AccountIdAndOTLIdsDTO {
        private final AccountDTOs.AccountId accountId;
        private final List<OTLIdDefinitions.OTLId> otlIds;
    }
}
