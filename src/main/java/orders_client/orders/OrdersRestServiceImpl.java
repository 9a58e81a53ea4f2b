/*
 * Acts as an asynchronous HTTP client for a remote order service, built on Play's WSClient, and
 * returns each result as a CompletionStage of DTOs. Each remote URL is the base URL read from
 * configuration at construction plus a fixed path constant, and most request bodies are serialized
 * with Play's Json. Responses are decoded either by parseTo, which ignores the status, or by
 * parseToEither, which turns 200 into a Right value, 422 into a Left error DTO and any other
 * status into an exception. File downloads are returned together with their Content-Disposition
 * header. The order item bctx hash is computed locally from a template and never fetched.
 */
package orders_client.orders;

import akka.stream.javadsl.Source;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;
import java.util.stream.Collectors;

import n_planning_tool_dtos.AccountDTOs;
import n_planning_tool_dtos.ResponseDTOs;
import n_planning_tool_dtos.utils.api_responses.APIResponseDTOs;

import orders_client.utils.HashGenerator;

import orders_dtos.orders.OrderFieldDTOs;
import orders_dtos.orders.iddefinitions.OTLIdDefinitions;
import orders_dtos.orders.iddefinitions.OrderItemIdDefinitions;
import orders_dtos.orders.orderallocation.OrderAllocationDTOs;
import orders_dtos.orders.orderdetails.OrderDetailsHeaderDTOs;
import orders_dtos.orders.orderdetails.OrderPlanningDTOs;
import orders_dtos.orders.orderdetails.PODetailsDTOs;
import orders_dtos.orders.orderhash.OrderBctxHashDTOs;
import orders_dtos.orders.orderhash.OrderHashDTOs;
import orders_dtos.orders.orderlisting.OrderListingDTOs;
import orders_dtos.orders.ordersource.OrderSourceDTOs;
import orders_dtos.orders.ordertemplate.OrderTemplateDTOs;
import orders_dtos.orders.ordertemplate.OrderTemplateDownloadDTOs;
import orders_dtos.orders.orderupload.OrderUploadDTOs;
import orders_dtos.orders.otldtos.OTLDTOs;
import orders_dtos.orders.tna.TnaOrderDTOs;
import orders_dtos.producttype.ProductTypeDTOs;

import play.libs.F;
import play.libs.Json;
import play.libs.ws.WSClient;
import play.libs.ws.WSResponse;

import util.Configurations;

/**
 * Guice gives out a single instance, so the final wsClient and serviceUrl are fixed once
 * construction is done.
 */
@Singleton
class OrdersRestServiceImpl implements OrdersRestService {

    private final WSClient wsClient;
    private final String serviceUrl;
    /**
     * Static and shared by every instance; it converts already parsed JSON trees into DTO classes,
     * while Play's Json serializes outgoing request bodies.
     */
    private final static ObjectMapper om = new ObjectMapper();

    /**
     * Paths that end in a slash get an account, sheet or similar id appended to form the URL; the
     * others are used as they stand, with the request sent as the JSON body.
     */
    private final static String ORDER_SOURCE_BY_ACCOUNT_ID = "/api/v1/orders/orderSource/";
    private final static String ORDER_LISTING_BY_ACCOUNT_ID = "/api/v1/orders/listing/";
    private final static String DELETE_ORDER_BY_OTL_ID = "/api/V1/orders/delete/byOTLId";
    private final static String TNA_ORDER_INFO_BY_OTLIds = "/api/v1/orders/tnaDetails/byOTLIds";

    // ORDER UPLOAD AND DOWNLOAD
    private final static String DOWNLOAD_SAMPLE_ORDER_TEMPLATE = "/api/v1/orders/template/download/";
    /**
     * Only a prefix; getOrderUploadURL appends both the account id and the uploading user.
     */
    private final static String UPLOAD_ORDER_PREFIX = "/api/v1/orders/upload/";

    private final static String DOWNLOAD_ORDER_ERROR_SHEET = "/api/v1/order/download/errorSheet/";

    private final static String OTL_DETAILS_HEADER = "/api/v1/orders/details/byOTLId";
    private final static String EDIT_OTL_DETAILS = "/api/v1/orders/details/byOTLId/edit";

    private final static String PO_DETAILS_LISTING_VIEW = "/api/v1/orders/details/po/byOTLId";
    private final static String EDIT_PO_DETAILS_ITEM = "/api/v1/orders/details/po/edit";
    private final static String DELETE_PO_DETAILS_ITEMS = "/api/v1/orders/details/po/delete";
    private final static String COLOR_TO_SIZE_WISE_QUANTITIES_BY_COLOR_HASH = "/api/v1/orders/byColorLevelHash";
    private final static String EDIT_QUANTITIES_BY_COLOR = "/api/v1/orders/byColorLevelHash/edit/qty/byColor";
    private final static String ADD_EDIT_COLORS_OR_SIZES = "/api/v1/orders/byColorLevelHash/addEditColorsOrSizes";

    private final static String PLANNING_LISTING_VIEW = "/api/v1/orders/details/planning/byOTLId";

    private final static String CREATE_SPLIT_VIEW = "/api/v1/orders/allocate/createSplitView/byOTLId";
    private final static String BULK_ALLOCATE_ORDERS = "/api/v1/orders/allocate/bulk";
    private final static String ALLOCATE_ORDER = "/api/v1/orders/allocate/byOTLId";
    private final static String ALLOCATION_VIEW_BY_VIEW_TYPE = "/api/v1/orders/details/allocation/byOTLId";
    private final static String ALLOCATION_COLOR_LEVEL_VIEW = "/api/v1/orders/details/colorlevelallocation/byOTLId";

    private final static String ORDER_TEMPLATE_BY_ACCOUNT_ID = "/api/v1/orders/template/";
    private final static String ORDER_ID_BY_BCTX_HASH = "/api/v1/orders/orderItemId/byBctxHash";

    private final static String PRODUCT_TYPE_INFO_BY_OTL_IDS = "/api/v1/orders/productTypeInfo/byOTLIds";


    /**
     * For account id 42 and user "ann" this gives serviceUrl + "/api/v1/orders/upload/42/ann".
     */
    private String getOrderUploadURL(AccountDTOs.AccountId accountId, String byUser){
        return serviceUrl + UPLOAD_ORDER_PREFIX + accountId.getId() + "/" + byUser;
    }

    @Inject
    OrdersRestServiceImpl(WSClient wsClient){
        this.wsClient = wsClient;
        // The base URL is read once from the "n-order-service-url" setting; every path constant
        // starts with '/', so the value is joined with no separator.
        this.serviceUrl = Configurations.getString("n-order-service-url");
    }


    /**
     * The HTTP status is not checked here, so a caller gets a DTO converted from whatever JSON
     * body came back; if the conversion fails, the exception surfaces inside the calling stage.
     */
    private <T> T parseTo(WSResponse response, Class<T> responseClass){
        return om.convertValue(response.asJson(), responseClass);
    }

    /**
     * Splits service-level validation errors from successes so callers can pattern-match on the
     * Either instead of catching exceptions.
     */
    public <T> F.Either<APIResponseDTOs.APIErrorResponse, T> parseToEither(WSResponse response, Class<T> responseClass){

        switch (response.getStatus()) {
            case 200:
                return F.Either.Right(parseTo(response, responseClass));
            // A 422 body is read as an APIErrorResponse and returned as Left rather than thrown.
            case 422:
                return F.Either.Left(parseTo(response, APIResponseDTOs.APIErrorResponse.class));
            default:
                // Any other status, such as 500 or 404, throws; because this runs inside
                // thenApply, the stage completes exceptionally with the body and status in the
                // message.
                String errorMessage = String.format("Unexpected response: %s with status: %s", response.getBody(), response.getStatus());
                throw new RuntimeException(errorMessage);
        }
    }

    @Override
    public CompletionStage<OrderSourceDTOs.OrderSourceDTO> getOrderSource(AccountDTOs.AccountId accountId) {

        // A GET with the account id in the path and no body.
        return wsClient
                .url(serviceUrl + ORDER_SOURCE_BY_ACCOUNT_ID + accountId.getId())
                .get()
                .thenApply(response -> parseTo(response, OrderSourceDTOs.OrderSourceDTO.class));
    }

    @Override
    public CompletionStage<OrderListingDTOs.OrderListingResponseDTO> getOrders(AccountDTOs.AccountId accountId, OrderListingDTOs.OrderListingRequestDTO orderListingRequestDTO) {

        // A POST with the account id in the path and the listing filter as the JSON body; the
        // response is decoded without status handling.
        return wsClient
                .url(serviceUrl + ORDER_LISTING_BY_ACCOUNT_ID + accountId.getId())
                .post(Json.toJson(orderListingRequestDTO))
                .thenApply(response -> parseTo(response, OrderListingDTOs.OrderListingResponseDTO.class));
    }


    @Override
    public CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse,ResponseDTOs.ResponseDTO>> deleteOrdersByOTLIds(OrderListingDTOs.OrderDeleteByOTLRequestDTO request) {
        // Routed through the Either helper, so a rejected delete (422) arrives as Left instead of
        // as a failed stage.
        return postAndParseToEither(request, DELETE_ORDER_BY_OTL_ID, ResponseDTOs.ResponseDTO.class);
    }

    @Override
    public CompletionStage<TnaOrderDTOs.TnaOrderInfoByOTLIdResponseDTO> getTNAInfo(TnaOrderDTOs.TnaOrderInfoByOTLIdRequestDTO request) {
        return wsClient.url(serviceUrl + TNA_ORDER_INFO_BY_OTLIds)
                .post(Json.toJson(request))
                .thenApply(response -> parseTo(response, TnaOrderDTOs.TnaOrderInfoByOTLIdResponseDTO.class));
    }

    /**
     * Builds a download result from a non-JSON response; the body is handed over both as bytes and
     * as a stream Source.
     */
    private OrderUploadAndDownloadDTOs.FileDownloadResponse fileFromWSResponse(WSResponse response){

        Source bodyAsSource = response.getBodyAsSource();

        // getHeaders maps each header name to a list of values; ofNullable covers an absent
        // header, the filter covers an empty list, and only the first value is kept. Either case
        // throws and fails the stage.
        String contentDisposition = Optional.ofNullable(response.getHeaders().get("Content-Disposition"))
                .filter(values -> !values.isEmpty())
                .map(values -> values.get(0))
                .orElseThrow(() -> new RuntimeException("Content-Disposition not found"));

        return new OrderUploadAndDownloadDTOs.FileDownloadResponse(response.getBodyAsBytes(), bodyAsSource, contentDisposition);
    }

    @Override
    public CompletionStage<OrderUploadAndDownloadDTOs.FileDownloadResponse> downloadSampleOrderTemplate(AccountDTOs.AccountId accountId, OrderTemplateDownloadDTOs.OrderTemplateDownloadRequestDTO request) {

        // The account id goes in the path and the template options in the JSON body; the status is
        // not checked, so only a missing Content-Disposition header makes this fail.
        return wsClient.url(serviceUrl +DOWNLOAD_SAMPLE_ORDER_TEMPLATE + accountId.getId())
                .post(Json.toJson(request)).thenApply(this::fileFromWSResponse);
    }

    @Override
    public CompletionStage<OrderUploadDTOs.OrderUploadResponse> uploadOrder(AccountDTOs.AccountId accountId, OrderUploadAndDownloadDTOs.OrderUploadRequestDTO request) {

        // The URL carries both the account id and request.getByUser(), so the uploader is
        // identified by the path, not by the body.
        String orderUploadURL = getOrderUploadURL(accountId, request.getByUser());
        // Whatever getOrderUploadFile returns is posted directly as the body, not wrapped as JSON.
        return wsClient
                .url(orderUploadURL)
                .post(request.getOrderUploadFile())
                .thenApply(response -> parseTo(response, OrderUploadDTOs.OrderUploadResponse.class));
    }

    @Override
    public CompletionStage<OrderUploadAndDownloadDTOs.FileDownloadResponse> downloadOrderErrorSheet(String errorSheetId) {
        // A GET by error sheet id whose response is treated as a file download.
        return wsClient.url(serviceUrl +DOWNLOAD_ORDER_ERROR_SHEET + errorSheetId)
                .get()
                .thenApply(this::fileFromWSResponse);
    }

    /**
     * Shared by the JSON POST endpoints that need no status handling; every non-200 body is still
     * converted into responseClass.
     */
    private <REQUEST, RESPONSE> CompletionStage<RESPONSE> postAndParse(REQUEST request, String path, Class<RESPONSE> responseClass){
        return wsClient
                .url(serviceUrl + path)
                .post(Json.toJson(request))
                .thenApply(response -> {
                    return parseTo(response, responseClass);
                });
    }

    /**
     * Same POST flow as postAndParse, but the result goes through parseToEither, so 422 becomes
     * Left and other non-200 statuses fail the stage.
     */
    private <REQUEST, RESPONSE> CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, RESPONSE>> postAndParseToEither(REQUEST request, String path, Class<RESPONSE> responseClass){
        return wsClient
                .url(serviceUrl + path)
                .post(Json.toJson(request))
                .thenApply(response -> {
                    return parseToEither(response, responseClass);
                });
    }

    /**
     * An overload for generic result types, such as a Map of lists, that a Class object cannot
     * describe because of erasure; the TypeReference keeps the full type for Jackson.
     */
    private <REQUEST, RESPONSE> CompletionStage<RESPONSE> postAndParse(REQUEST request, String path, TypeReference<RESPONSE> reference){
        return wsClient
                .url(serviceUrl + path)
                .post(Json.toJson(request))
                .thenApply(response -> {
                    return om.convertValue(response.asJson(), reference);
                });
    }

    /**
     * A Left is passed through unchanged and only a Right is transformed. The code assumes one
     * side is always present: with no left, right.get() is called without a check.
     */
    private <LEFT, RIGHT, TO> F.Either<LEFT, TO> mapEitherIfRight(F.Either<LEFT,RIGHT> e, Function<RIGHT,TO> f) {
        if (e.left.isPresent())
            return F.Either.Left(e.left.get());
        else
            return F.Either.Right(f.apply(e.right.get()));
    }

    @Override
    public CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, OrderDetailsHeaderDTOs.OrderDetailHeaderInfoViewDTO>> getOrderDetailsHeaderInfo(OrderDetailsHeaderDTOs.OrderDetailHeaderRequestDTO requestDTO){

        // The service's raw header DTO is converted to its view form only on success; a 422 error
        // passes through as Left without conversion.
        return postAndParseToEither(requestDTO, OTL_DETAILS_HEADER, OrderDetailsHeaderDTOs.OrderDetailHeaderInfoDTO.class)
                .thenApply(e -> mapEitherIfRight(e, OrderDetailsHeaderDTOs.OrderDetailHeaderInfoDTO::toOrderDetailHeaderInfoViewDTO));
    }

    @Override
    public CompletionStage<F.  Either<APIResponseDTOs.APIErrorResponse,ResponseDTOs.ResponseDTO>> editOrderDetailsHeader(OrderDetailsHeaderDTOs.OrderOTLEditRequestDTO request)
    {
        // Edits are sent through the Either helper so validation failures come back as Left.
        return postAndParseToEither(request, EDIT_OTL_DETAILS,ResponseDTOs.ResponseDTO.class);
    }

    @Override
    public CompletionStage<PODetailsDTOs.PODetailsListingViewDTO> getPODetailsView(PODetailsDTOs.PODetailsViewRequestDTO requestDTO) {
        // The status is not checked; the listing DTO from the body is converted straight to its
        // view DTO.
        return postAndParse(requestDTO, PO_DETAILS_LISTING_VIEW, PODetailsDTOs.PODetailsListingDTO.class)
                .thenApply(PODetailsDTOs.PODetailsListingDTO::toPoDetailsListingViewDTO);
    }

    @Override
    public CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse,ResponseDTOs.ResponseDTO>> editPODetailItem(PODetailsDTOs.POItemEditRequestDTO requestDTO) {
        // Both PO item edits and deletes return a generic ResponseDTO wrapped in Either.
        return postAndParseToEither(requestDTO, EDIT_PO_DETAILS_ITEM, ResponseDTOs.ResponseDTO.class);
    }

    @Override
    public CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse,ResponseDTOs.ResponseDTO>> deletePODetailItems(PODetailsDTOs.POItemsDeleteRequestDTO requestDTO) {
        return postAndParseToEither(requestDTO, DELETE_PO_DETAILS_ITEMS, ResponseDTOs.ResponseDTO.class);
    }

    @Override
    public CompletionStage<PODetailsDTOs.ColorToSizeWiseQuantitiesResponseDTO> getColorsAndSizesByPreColorLevelHashPODetailsView(PODetailsDTOs.ColorToSizeWiseQuantitiesRequestDTO requestDTO){
        // A plain parse: color-to-size quantities for a color-level hash are returned as the
        // service sends them.
        return postAndParse(requestDTO, COLOR_TO_SIZE_WISE_QUANTITIES_BY_COLOR_HASH,PODetailsDTOs.ColorToSizeWiseQuantitiesResponseDTO.class);
    }

    @Override
    public CompletionStage<F.Either< APIResponseDTOs.APIErrorResponse,ResponseDTOs.ResponseDTO>> editQuantitiesByColor(PODetailsDTOs.ColorLevelQuantitiesEditRequestDTO requestDTO){
        // A quantity edit by color; a 422 rejection surfaces as Left.
        return postAndParseToEither(requestDTO,EDIT_QUANTITIES_BY_COLOR,ResponseDTOs.ResponseDTO.class);
    }

    @Override
    public  CompletionStage<F.Either< APIResponseDTOs.APIErrorResponse,ResponseDTOs.ResponseDTO>> addEditColorsOrSizes(PODetailsDTOs.AddEditColorsAndSizesRequestDTO requestDTO){
        // Adding or editing colors and sizes shares the ResponseDTO and Either handling of the
        // other edits.
        return postAndParseToEither(requestDTO,ADD_EDIT_COLORS_OR_SIZES,ResponseDTOs.ResponseDTO.class);
    }

    @Override
    public CompletionStage<OrderPlanningDTOs.PlanningListingViewDTO> getOrderPlanningByOTLId(OrderPlanningDTOs.PlanningListingViewRequestDTO request) {
        // The planning listing is decoded with no status handling.
        return postAndParse(request, PLANNING_LISTING_VIEW, OrderPlanningDTOs.PlanningListingViewDTO.class);
    }

    @Override
    public CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse,ResponseDTOs.ResponseDTO>> bulkAllocateOrders(OrderAllocationDTOs.OrdersBulkAllocationRequestDTO request){
        // Bulk and single allocation both return only a ResponseDTO wrapped in Either.
        return postAndParseToEither(request, BULK_ALLOCATE_ORDERS, ResponseDTOs.ResponseDTO.class);
    }

    @Override
    public CompletionStage<F.Either< APIResponseDTOs.APIErrorResponse,ResponseDTOs.ResponseDTO>> allocateOrder(OrderAllocationDTOs.OrderAllocationRequestDTO request){
        return postAndParseToEither(request, ALLOCATE_ORDER, ResponseDTOs.ResponseDTO.class);
    }

    @Override
    public CompletionStage<F.Either< APIResponseDTOs.APIErrorResponse,OrderAllocationDTOs.OrderAllocationViewResponseDTO>> getColorLevelAllocatedOrdersView(OrderAllocationDTOs.ColorLevelOrderAllocationViewRequestDTO request){
        // The color-level and split-view calls decode into the same OrderAllocationViewResponseDTO
        // type, but they use different endpoints.
        return postAndParseToEither(request, ALLOCATION_COLOR_LEVEL_VIEW, OrderAllocationDTOs.OrderAllocationViewResponseDTO.class);
    }

    @Override
    public CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse,OrderAllocationDTOs.OrderAllocationByViewTypeResponseDTO>> getAllocatedOrdersView(OrderAllocationDTOs.OrderAllocationByViewTypeRequestDTO request){
        // The allocation view by view type has its own response DTO and still goes through Either
        // handling.
        return postAndParseToEither(request, ALLOCATION_VIEW_BY_VIEW_TYPE, OrderAllocationDTOs.OrderAllocationByViewTypeResponseDTO.class);
    }

    @Override
    public CompletionStage<F.Either< APIResponseDTOs.APIErrorResponse,OrderAllocationDTOs.OrderAllocationViewResponseDTO>> createSplitView(OrderAllocationDTOs.CreateSplitViewRequestDTO request){
        return postAndParseToEither(request, CREATE_SPLIT_VIEW, OrderAllocationDTOs.OrderAllocationViewResponseDTO.class);
    }

    @Override
    public CompletionStage<Map<OTLIdDefinitions.OTLId, List<ProductTypeDTOs.ProductTypeInfoDTO>>> getProductTypeInfoByOTLIds(OTLDTOs.AccountIdAndOTLIdsDTO dto) {
        // The anonymous TypeReference subclass keeps the full generic type, so keys are decoded as
        // OTLId and values as lists of ProductTypeInfoDTO rather than raw maps.
        return postAndParse(dto, PRODUCT_TYPE_INFO_BY_OTL_IDS, new TypeReference<Map<OTLIdDefinitions.OTLId, List<ProductTypeDTOs.ProductTypeInfoDTO>>>() {});
    }

    @Override
    public CompletionStage<OrderBctxHashDTOs.OrderItemBctxHashAndRawString> getOrderItemBctxHash(OrderTemplateDTOs.OrderTemplateDTO template, OrderBctxHashDTOs.OrderBctxHashDTO orderBctxHashDTO) {

        // No HTTP call is made; without an executor argument, supplyAsync runs the hashing on the
        // common ForkJoinPool.
        return CompletableFuture.supplyAsync(() -> {
            String FIELD_SEPARATOR = ":";

            // The template's bctx fields decide both which values go into the hash and the order
            // in which they are joined.
            List<OrderFieldDTOs.OrderField> bctxOrderFields = template.getBctxOrderFields();

            // capitalize() is applied before the values are read, so the hash is taken over its
            // output and not over the raw DTO values.
            final Map<OrderFieldDTOs.OrderFieldName, String> map = orderBctxHashDTO.capitalize().valueAsStrByOrderField(bctxOrderFields);
            // field values joined in field order form the raw string that is hashed
            String hashRawStr = bctxOrderFields
                    .stream()
                    .sorted(Comparator.comparingInt(OrderFieldDTOs.OrderField::getFieldOrder))
                    .map(field -> map.get(field.getFieldName()))
                    .collect(Collectors.joining(FIELD_SEPARATOR));
            // Example: fields with order 2 holding "B" and order 1 holding "A" give the raw string
            // "A:B", and its MD5 becomes the hash. A field with no value in the map is joined as
            // the text "null".
            String orderItemBctxHashStr = HashGenerator.getMd5(hashRawStr);

            OrderHashDTOs.OrderItemBctxHash orderItemBctxHash = new OrderHashDTOs.OrderItemBctxHash(orderItemBctxHashStr);

            // The raw string is returned with the hash so a caller can see exactly what was
            // hashed.
            return new OrderBctxHashDTOs.OrderItemBctxHashAndRawString(orderItemBctxHash, hashRawStr);
        });
    }

    @Override
    public CompletionStage<OrderTemplateDTOs.OrderTemplateDTO> getOrderTemplateByAccountId(AccountDTOs.AccountId accountId) {

        // A GET of the account's order template; the result can then feed getOrderItemBctxHash.
        return wsClient
                .url(serviceUrl + ORDER_TEMPLATE_BY_ACCOUNT_ID + accountId.getId())
                .get()
                .thenApply(response -> parseTo(response, OrderTemplateDTOs.OrderTemplateDTO.class));
    }

    @Override
    public CompletionStage<F.Either<APIResponseDTOs.APIErrorResponse, OrderItemIdDefinitions.VersionedOrderItemId>> getOrderItemIdByBctxHash(OrderBctxHashDTOs.OrderItemByBctxHashRequest request) {
        // Looks up the versioned order item id for a bctx hash; a 422 from the service comes back
        // as Left.
        return postAndParseToEither(request, ORDER_ID_BY_BCTX_HASH, OrderItemIdDefinitions.VersionedOrderItemId.class);
    }
}
