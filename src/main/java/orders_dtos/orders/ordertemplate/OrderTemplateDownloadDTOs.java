/*
 * Request body naming the file for a sample template download, via Lombok @Data.
 */
package orders_dtos.orders.ordertemplate;

import lombok.Data;

public interface OrderTemplateDownloadDTOs {

    @SuppressWarnings("unused")
    @Data
    final class OrderTemplateDownloadRequestDTO {
        private final String fileName;
    }
}
