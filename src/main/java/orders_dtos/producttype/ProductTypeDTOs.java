/*
 * A product type with its quantity; Lombok @Data gives the constructor, getters and value
 * equality.
 */
package orders_dtos.producttype;

import lombok.Data;

public interface ProductTypeDTOs {

    @SuppressWarnings("unused")
    @Data
    final class ProductTypeInfoDTO {
        private final String productType;
        private final int quantity;
    }
}
