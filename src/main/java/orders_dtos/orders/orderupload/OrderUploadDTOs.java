/*
 * Reports an upload's outcome as a list of OTLIds, an error count and an error sheet id.
 */
package orders_dtos.orders.orderupload;

import java.util.List;

import lombok.Data;

import orders_dtos.orders.iddefinitions.OTLIdDefinitions;

public interface OrderUploadDTOs {

    @SuppressWarnings("unused")
    @Data
    final class OrderUploadResponse {
        private final List<OTLIdDefinitions.OTLId> otlIds;
        private final int errorCount;
        private final String errorSheetId;
    }
}
