/*
 * Lombok @Data holder for a single response message string.
 */
package n_planning_tool_dtos;

import lombok.Data;

public interface ResponseDTOs {

    @SuppressWarnings("unused")
    @Data
    final class ResponseDTO {
        private final String message;
    }
}
