/*
 * Declares the asynchronous order operations an order client exposes: listing, deletion, template
 * upload and download, order and PO detail edits, planning, allocation, product types and item
 * hashing. Every method returns a CompletionStage, so callers compose on the result instead of
 * blocking. Operations whose result type is an F.Either deliver an APIErrorResponse as the left
 * value and the payload as the right. The others carry no typed error value, so a failure can only
 * show up as the stage completing exceptionally.
 */
package orders_client.orders;

import com.google.inject.ImplementedBy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;

import n_planning_tool_dtos.AccountDTOs;
import n_planning_tool_dtos.ResponseDTOs;
import n_planning_tool_dtos.utils.api_responses.APIResponseDTOs;

import orders_dtos.orders.iddefinitions.OTLIdDefinitions;
import orders_dtos.orders.iddefinitions.OrderItemIdDefinitions;
import orders_dtos.orders.orderallocation.OrderAllocationDTOs;
import orders_dtos.orders.orderdetails.OrderDetailsHeaderDTOs;
import orders_dtos.orders.orderdetails.OrderPlanningDTOs;
import orders_dtos.orders.orderdetails.PODetailsDTOs;
import orders_dtos.orders.orderhash.OrderBctxHashDTOs;
import orders_dtos.orders.orderlisting.OrderListingDTOs;
import orders_dtos.orders.ordersource.OrderSourceDTOs;
import orders_dtos.orders.ordertemplate.OrderTemplateDTOs;
import orders_dtos.orders.ordertemplate.OrderTemplateDownloadDTOs;
import orders_dtos.orders.orderupload.OrderUploadDTOs;
import orders_dtos.orders.otldtos.OTLDTOs;
import orders_dtos.orders.tna.TnaOrderDTOs;
import orders_dtos.producttype.ProductTypeDTOs;

import play.libs.F;

/**
 * Guice injects OrdersRestServiceImpl wherever this interface is requested, unless a module binds
 * it explicitly; an explicit binding takes precedence, which is how a test double can replace it.
 */
@ImplementedBy(OrdersRestServiceImpl.class)
public interface OrdersRestService {
    /**
     * Looked up by account id alone, with no request body.
     */
    CompletionStage<OrderSourceDTOs.OrderSourceDTO> getOrderSource(AccountDTOs.AccountId accountId);

    /**
     * The account id is passed beside the listing request rather than inside it, so the same
     * request DTO can be reused across accounts.
     */
    CompletionStage<OrderListingDTOs.OrderListingResponseDTO> getOrders(AccountDTOs.AccountId accountId, OrderListingDTOs.OrderListingRequestDTO orderListingRequest);

    /**
     * No account id is passed, so the request DTO alone identifies which orders are removed;
     * rejections come back as the left value instead of as an exception.
     */
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, ResponseDTOs.ResponseDTO>> deleteOrdersByOTLIds(OrderListingDTOs.OrderDeleteByOTLRequestDTO orderDeleteByOTLRequest);

    CompletionStage<TnaOrderDTOs.TnaOrderInfoByOTLIdResponseDTO> getTNAInfo(TnaOrderDTOs.TnaOrderInfoByOTLIdRequestDTO tnaOrderInfoByOTLIdRequest);

    //order template
    CompletionStage<OrderTemplateDTOs.OrderTemplateDTO> getOrderTemplateByAccountId(AccountDTOs.AccountId accountId);

    //order upload & download
    CompletionStage<OrderUploadAndDownloadDTOs.FileDownloadResponse> downloadSampleOrderTemplate(AccountDTOs.AccountId accountId, OrderTemplateDownloadDTOs.OrderTemplateDownloadRequestDTO orderTemplateDownloadRequest);
    /**
     * Upload problems are not reported through an Either, so callers must read them from the
     * upload response or handle an exceptional completion.
     */
    CompletionStage<OrderUploadDTOs.OrderUploadResponse> uploadOrder(AccountDTOs.AccountId accountId, OrderUploadAndDownloadDTOs.OrderUploadRequestDTO orderUploadRequest);
    /**
     * Keyed only by the error sheet's string id, with no account in the signature.
     */
    CompletionStage<OrderUploadAndDownloadDTOs.FileDownloadResponse> downloadOrderErrorSheet(String errorSheetId);

    // order details
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, OrderDetailsHeaderDTOs.OrderDetailHeaderInfoViewDTO>> getOrderDetailsHeaderInfo(OrderDetailsHeaderDTOs.OrderDetailHeaderRequestDTO orderDetailHeaderRequest);

    /**
     * Edit operations from here on share one shape: a request DTO in, and Either of an API error
     * or a generic ResponseDTO out.
     */
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, ResponseDTOs.ResponseDTO>> editOrderDetailsHeader(OrderDetailsHeaderDTOs.OrderOTLEditRequestDTO orderOTLEditRequest);

    /**
     * A read with a plain result, unlike the edits around it.
     */
    CompletionStage<PODetailsDTOs.PODetailsListingViewDTO> getPODetailsView(PODetailsDTOs.PODetailsViewRequestDTO poDetailsViewRequest);

    /**
     * Edits a single PO item.
     */
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, ResponseDTOs.ResponseDTO>> editPODetailItem(
            PODetailsDTOs.POItemEditRequestDTO poItemEditRequest);
    /**
     * Deletes several PO items in one request.
     */
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, ResponseDTOs.ResponseDTO>> deletePODetailItems(
            PODetailsDTOs.POItemsDeleteRequestDTO poItemsDeleteRequest);
    /**
     * Read-only; it returns the size-wise quantities for colors and takes no account id.
     */
    CompletionStage<PODetailsDTOs.ColorToSizeWiseQuantitiesResponseDTO> getColorsAndSizesByPreColorLevelHashPODetailsView(
            PODetailsDTOs.ColorToSizeWiseQuantitiesRequestDTO colorToSizeWiseQuantitiesRequest);
    /**
     * Writes quantities at color level.
     */
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, ResponseDTOs.ResponseDTO>> editQuantitiesByColor(
            PODetailsDTOs.ColorLevelQuantitiesEditRequestDTO colorLevelQuantitiesEditRequest);

    /**
     * One call covers both adding and editing colors or sizes.
     */
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, ResponseDTOs.ResponseDTO>> addEditColorsOrSizes(
            PODetailsDTOs.AddEditColorsAndSizesRequestDTO addEditColorsAndSizesRequest);

    //planning
    CompletionStage<OrderPlanningDTOs.PlanningListingViewDTO> getOrderPlanningByOTLId(OrderPlanningDTOs.PlanningListingViewRequestDTO planningListingViewRequest);

    //order allocation
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, ResponseDTOs.ResponseDTO>> bulkAllocateOrders(OrderAllocationDTOs.OrdersBulkAllocationRequestDTO ordersBulkAllocationRequest);
    /**
     * Allocates a single order, while the bulk variant above takes a list-style request.
     */
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, ResponseDTOs.ResponseDTO>> allocateOrder(OrderAllocationDTOs.OrderAllocationRequestDTO orderAllocationRequest);
    /**
     * Returns the same response type as createSplitView, so one handler can render both.
     */
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, OrderAllocationDTOs.OrderAllocationViewResponseDTO>> getColorLevelAllocatedOrdersView(
            OrderAllocationDTOs.ColorLevelOrderAllocationViewRequestDTO colorLevelOrderAllocationViewRequest);
    /**
     * The request selects the view type, and the response type differs from the color-level view.
     */
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, OrderAllocationDTOs.OrderAllocationByViewTypeResponseDTO>> getAllocatedOrdersView(OrderAllocationDTOs.OrderAllocationByViewTypeRequestDTO orderAllocationByViewTypeRequest);
    /**
     * Yields an allocation view, not a bare status.
     */
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, OrderAllocationDTOs.OrderAllocationViewResponseDTO>> createSplitView(OrderAllocationDTOs.CreateSplitViewRequestDTO createSplitViewRequest);

    //product type
    CompletionStage<Map<OTLIdDefinitions.OTLId, List<ProductTypeDTOs.ProductTypeInfoDTO>>> getProductTypeInfoByOTLIds(OTLDTOs.AccountIdAndOTLIdsDTO accountIdAndOTLIds);

    //order item bctx hash
    CompletionStage<OrderBctxHashDTOs.OrderItemBctxHashAndRawString> getOrderItemBctxHash(OrderTemplateDTOs.OrderTemplateDTO orderTemplate, OrderBctxHashDTOs.OrderBctxHashDTO orderBctxHash);
    /**
     * The item id comes back versioned, and lookup failures arrive as the left value.
     */
    CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, OrderItemIdDefinitions.VersionedOrderItemId>> getOrderItemIdByBctxHash(OrderBctxHashDTOs.OrderItemByBctxHashRequest orderItemByBctxHashRequest);
}
