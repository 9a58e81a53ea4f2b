/*
 * Lombok @Data holder for the message of an API error.
 */
package n_planning_tool_dtos.utils.api_responses;

import lombok.Data;

public interface APIResponseDTOs {

    @SuppressWarnings("unused")
    @Data
    final class APIErrorResponse {
        private final String message;
    }
}
