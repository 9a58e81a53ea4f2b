/*
 * Lists the order field names and describes one field by name, position and bctx flag;
 * OrderTemplateDTO filters its fields on that flag.
 */
package orders_dtos.orders;

import lombok.Data;

public interface OrderFieldDTOs {

    enum OrderFieldName { BUYER, STYLE, PRODUCT_TYPE, PO_NUMBER, COLOR, SIZE, QUANTITY, DELIVERY_DATE }

    @SuppressWarnings("unused")
    @Data
    final class OrderField {
        private final OrderFieldName fieldName;
        private final int fieldOrder;
        private final boolean bctx;
    }
}
