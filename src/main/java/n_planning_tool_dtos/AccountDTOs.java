/*
 * Lombok @Data value class wrapping the numeric id of an account.
 */
package n_planning_tool_dtos;

import lombok.Data;

public interface AccountDTOs {

    @SuppressWarnings("unused")
    @Data
    final class AccountId {
        private final long id;
    }
}
